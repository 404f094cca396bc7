package fr.m2m.meca.transformer;

public class TransformerRT_XY extends TransformerND
{
	/** entrées (angle, rayon) au lieu de (rayon, angle) */
	public static final String INVERT_INPUTS = "invertInputs";
	/** angles des codeurs en degrés (sinon en radians) */
	public static final String THETA_IN_DEGREES = "thetaInDegrees";
	/** distance entre l'axe de rotation et l'origine du rayon, ajoutée au rayon */
	public static final String DISTANCE_THETA_Y = "distanceThetaY";

	private final boolean invertInputs;
	private final boolean thetaInDegrees;
	private final double distanceThetaY;

	/**
	 * @param invertInputs true si les entrées sont (angle, rayon)
	 * @param thetaInDegrees true si les angles sont en degrés
	 * @param distanceThetaY distance ajoutée au rayon (axe de rotation décalé)
	 */
	public TransformerRT_XY(boolean invertInputs, boolean thetaInDegrees, double distanceThetaY)
	{
		this(2, new boolean[] { true, true }, invertInputs, thetaInDegrees, distanceThetaY);
	}

	protected TransformerRT_XY(int inputLength, boolean[] destUsedAxis, boolean invertInputs, boolean thetaInDegrees, double distanceThetaY)
	{
		super(inputLength, 2, destUsedAxis);
		this.invertInputs = invertInputs;
		this.thetaInDegrees = thetaInDegrees;
		this.distanceThetaY = distanceThetaY;
		setProperty(INVERT_INPUTS, String.valueOf(invertInputs));
		setProperty(THETA_IN_DEGREES, String.valueOf(thetaInDegrees));
		setProperty(DISTANCE_THETA_Y, String.valueOf(distanceThetaY));
	}

	@Override
	public double[] transform(double[] input)
	{
		final double r = getRadius(input);
		final double theta = getTheta(input);
		return new double[] { r * Math.cos(theta), r * Math.sin(theta) };
	}

	/** Rayon effectif : rayon du codeur plus la distance de l'axe de rotation. */
	protected double getRadius(double[] input)
	{
		return (invertInputs ? input[1] : input[0]) + distanceThetaY;
	}

	/** Angle du codeur, en radians. */
	protected double getTheta(double[] input)
	{
		return toRadians(invertInputs ? input[0] : input[1]);
	}

	protected double toRadians(double angle)
	{
		return thetaInDegrees ? Math.toRadians(angle) : angle;
	}
}
