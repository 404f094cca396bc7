package fr.m2m.maths;

public class SlidingAverage
{
	private final double[] values;
	/** prochaine case à écrire */
	private int index = 0;
	private int nbElementUsed = 0;
	private double sum = 0;

	/**
	 * @param size nombre de valeurs sur lequel porte la moyenne
	 */
	public SlidingAverage(int size)
	{
		values = new double[size];
	}

	/**
	 * Ajoute une valeur (elle remplace la plus ancienne quand la fenêtre est pleine).
	 * @return la moyenne après ajout
	 */
	public synchronized double addElement(double value)
	{
		if (nbElementUsed == values.length)
			sum -= values[index];
		else
			nbElementUsed++;
		values[index] = value;
		sum += value;
		index = (index + 1) % values.length;
		return sum / nbElementUsed;
	}

	/** Moyenne des valeurs présentes, 0 s'il n'y en a aucune. */
	public synchronized double getMoyenne()
	{
		return nbElementUsed == 0 ? 0 : sum / nbElementUsed;
	}

	/** Nombre de valeurs prises en compte (au plus la taille de la fenêtre). */
	public synchronized int getNbElementUsed()
	{
		return nbElementUsed;
	}

	public synchronized void reset()
	{
		index = 0;
		nbElementUsed = 0;
		sum = 0;
	}
}
