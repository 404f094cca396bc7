package fr.m2m.meca.transformer;

public class TransformerCone_XY extends TransformerRT_XY
{
	/** demi-angle au sommet du cône, dans l'unité des angles des codeurs */
	public static final String CONE_HALF_ANGLE = "coneHalfAngle";

	/** sinus du demi-angle au sommet : rapport entre l'angle développé et l'angle de rotation */
	private final double sinHalfAngle;

	/**
	 * Entrées (distance au sommet le long de la génératrice, angle, angle3) ou (angle, distance, angle3) ;
	 * l'angle3 oriente le traducteur et ne déplace pas le point de destination.
	 * @param coneHalfAngle demi-angle au sommet du cône (en degrés si thetaInDegrees)
	 * @see TransformerRT_XY#TransformerRT_XY(boolean, boolean, double)
	 */
	public TransformerCone_XY(boolean invertInputs, boolean thetaInDegrees, double distanceThetaY, double coneHalfAngle)
	{
		super(3, new boolean[] { true, true, false }, invertInputs, thetaInDegrees, distanceThetaY);
		setProperty(CONE_HALF_ANGLE, String.valueOf(coneHalfAngle));
		sinHalfAngle = Math.sin(toRadians(coneHalfAngle));
	}

	/**
	 * Sur le cône développé, un point à la distance s du sommet, tourné de theta, se trouve
	 * à la distance s du centre du secteur, à l'angle theta.sin(demi-angle).
	 */
	@Override
	public double[] transform(double[] input)
	{
		final double s = getRadius(input);
		final double phi = getTheta(input) * sinHalfAngle;
		return new double[] { s * Math.cos(phi), s * Math.sin(phi) };
	}
}
