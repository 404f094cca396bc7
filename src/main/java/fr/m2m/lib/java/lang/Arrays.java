package fr.m2m.lib.java.lang;

public class Arrays
{
	/** Copie des éléments [start, end[ du tableau. */
	public static double[] subarray(double[] array, int start, int end)
	{
		return java.util.Arrays.copyOfRange(array, start, end);
	}

	/** Copie des éléments [start, end[ du tableau. */
	public static int[] subarray(int[] array, int start, int end)
	{
		return java.util.Arrays.copyOfRange(array, start, end);
	}

	/**
	 * Allonge le tableau à la longueur donnée.
	 * @param copyLast true : les nouvelles cases reçoivent la dernière valeur du tableau, sinon 0
	 */
	public static double[] extend(double[] array, int length, boolean copyLast)
	{
		double[] res = java.util.Arrays.copyOf(array, length);
		if (copyLast && array.length > 0)
			java.util.Arrays.fill(res, array.length, length, array[array.length - 1]);
		return res;
	}

	/**
	 * Allonge le tableau à la longueur donnée.
	 * @param copyLast true : les nouvelles cases reçoivent la dernière valeur du tableau, sinon 0
	 */
	public static int[] extend(int[] array, int length, boolean copyLast)
	{
		int[] res = java.util.Arrays.copyOf(array, length);
		if (copyLast && array.length > 0)
			java.util.Arrays.fill(res, array.length, length, array[array.length - 1]);
		return res;
	}

	/**
	 * Plus grande valeur du tableau.
	 * @param init valeur de départ de la recherche (rendue si le tableau est vide ou si tout est inférieur)
	 */
	public static int searchMax(int[] array, int init)
	{
		int max = init;
		for (int v : array)
			if (v > max)
				max = v;
		return max;
	}
}
