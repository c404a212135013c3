/*
 * Orders TiempoEspera objects by getTiempoEspera(), smallest first, so sorting with it gives
 * ascending order.
 */
package com.melmezo.guaguapp.lib.comparators;

import com.melmezo.guaguapp.lib.classes.TiempoEspera;

import java.util.Comparator;

public class TiemposEsperaComparator implements Comparator<TiempoEspera>
{
	@Override
	public int compare(final TiempoEspera te1, final TiempoEspera te2) {
		Integer minuto1 = te1.getTiempoEspera();
		Integer minuto2 = te2.getTiempoEspera();
		// For example, 3 against 7 gives a negative result.
		return minuto1.compareTo(minuto2);
	}

}
