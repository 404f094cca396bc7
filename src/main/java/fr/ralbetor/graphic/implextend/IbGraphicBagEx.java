/*
 * Holds one eagerly created instance returned by getIbGraphicBag, so every caller shares the same
 * GraphicBag.
 */
package fr.ralbetor.graphic.implextend;

/** IbGraphicBag unique de l'application. */
public class IbGraphicBagEx extends IbGraphicBag {

	private static final IbGraphicBagEx INSTANCE = new IbGraphicBagEx();

	public static IbGraphicBag getIbGraphicBag() {
		return INSTANCE;
	}
}
