package com.ms.cayro.constants;

/**
 * Positions of the panels in a tab panel, so a panel can be found by its
 * position instead of by its component.
 */
public class NavigationPositions {

	/**
	 * Values are not contiguous; positions 3 and 5 have no constant here, so keep existing numbers
	 * when adding panels.
	 */
	public static final int       HOME_CARTERA			=	0;
	public static final int       CARTERA_COLEGIO		=	1;
	public static final int       CARTERA_UGEL			=	2;
	public static final int       AGENDA				=	4;
	public static final int       CERRAR_SESSION		=	6;

}
