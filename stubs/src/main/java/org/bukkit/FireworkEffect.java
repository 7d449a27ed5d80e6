// Stands in for the Bukkit API.
package org.bukkit;

public final class FireworkEffect {
	public enum Type {
		STAR
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		/**
		 * Every builder method ignores its argument, and build gives an empty effect.
		 */
		public Builder flicker(boolean flicker) {
			return this;
		}

		public Builder trail(boolean trail) {
			return this;
		}

		public Builder withColor(Color color) {
			return this;
		}

		public Builder withFade(Color color) {
			return this;
		}

		public Builder with(Type type) {
			return this;
		}

		public FireworkEffect build() {
			return new FireworkEffect();
		}
	}
}
