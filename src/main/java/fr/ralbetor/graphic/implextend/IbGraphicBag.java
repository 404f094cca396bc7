package fr.ralbetor.graphic.implextend;

/** Porte le GraphicBag partagé par les affichages. */
public class IbGraphicBag {

	private final GraphicBag graphicBag = new GraphicBag();

	public GraphicBag getGraphicBag() {
		return graphicBag;
	}
}
