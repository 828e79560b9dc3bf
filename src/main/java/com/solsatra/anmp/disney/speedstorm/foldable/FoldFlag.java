/*
 * Bit flags: each constant holds one bit, 1 shifted by its argument (Layout_SplitView is 2,
 * Orientation_Landscape 64), and None holds 0.
 */
package com.solsatra.anmp.disney.speedstorm.foldable;

public enum FoldFlag
{
	Layout_Normal(0),
	Layout_SplitView(1),
	State_Folded(2),
	State_Tabletop(3),
	State_Unfolded(4),
	Orientation_Portrait(5),
	Orientation_Landscape(6),
	None(-1);
	
	private int value = 0;

	private FoldFlag(int value)
	{
		if (value < 0)
		{
			this.value = 0;
		}
		else
		{
			this.value = 1 << value;
		}
	}
	
	public final int getValue()
	{
		return value;
	}
}
