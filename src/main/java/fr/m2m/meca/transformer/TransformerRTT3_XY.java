package fr.m2m.meca.transformer;

public class TransformerRTT3_XY extends TransformerRT_XY
{
	/**
	 * Entrées (rayon, angle, angle3) ou (angle, rayon, angle3) ; l'angle3 fait tourner le traducteur autour
	 * de son centre et ne déplace pas le point de destination.
	 * @see TransformerRT_XY#TransformerRT_XY(boolean, boolean, double)
	 */
	public TransformerRTT3_XY(boolean invertInputs, boolean thetaInDegrees, double distanceThetaY)
	{
		super(3, new boolean[] { true, true, false }, invertInputs, thetaInDegrees, distanceThetaY);
	}
}
