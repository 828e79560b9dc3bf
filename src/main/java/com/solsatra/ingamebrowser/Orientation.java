/*
 * Three browser orientation choices, each tied to an integer code from 0 to 2.
 */
package com.solsatra.ingamebrowser;

enum Orientation {
	GAME(0),
	LANDSCAPE(1),
	PORTRAIT(2);
	private final int m_value;
	Orientation(int value) {
        m_value = value;
    }
}
