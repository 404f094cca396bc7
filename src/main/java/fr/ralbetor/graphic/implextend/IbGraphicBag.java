// Holder of the graphic bag that the info bus displays share.
package fr.ralbetor.graphic.implextend;

/** Porte le GraphicBag partagé par les affichages. */
public class IbGraphicBag {

	private final GraphicBag graphicBag = new GraphicBag();

	public GraphicBag getGraphicBag() {
		return graphicBag;
	}
}
