/*
 * Holds the integer product ids used to tell products apart, such as the photobook check that
 * picks a customize screen.
 */
package print.io;

/**
 * Constants of the SDK.
 */
public final class Constants {

	/**
	 * Private so the class is never instantiated.
	 */
	private Constants() {
	}

	/**
	 * The product ids of the API catalog. Names of one product share its id.
	 */
	public static final class ProductIds {

		private ProductIds() {
		}

		public static final int MUG = 1;
		public static final int PHOTOBOOK = 2;
		public static final int WALL_CALENDAR = 3;
		public static final int SIX_SIDED_PRODUCT = 4;
		public static final int TWO_PAGE_PRODUCT = 5;
		public static final int PHONE_CASE = 6;
		/**
		 * An alias with the same value 6 as PHONE_CASE, so both names match one product and can't
		 * be separate cases of one switch.
		 */
		public static final int PHONE_CASES = PHONE_CASE;
		public static final int TABLET_CASE = 7;
		public static final int TABLET_CASES = TABLET_CASE;
		public static final int ACTIVITY_CASE = 8;
		public static final int ACTIVITY_TABLET_CASE = 9;
		public static final int SQUARE_IMAGE_PRINT = 10;
		public static final int SQUARE_ACRYLIC_PRINT = 11;
		public static final int WOVEN_BLANKET = 12;
		public static final int FLEECE_BLANKET = 13;
		public static final int SHOWER_CURTAIN = 14;
		public static final int THROW_PILLOW = 15;
		public static final int PILLOW = THROW_PILLOW;
		public static final int ACRYLIC_BLOCK = 16;
		public static final int COASTERS = 17;
	}
}
