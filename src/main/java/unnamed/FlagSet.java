/*
 * Holds three on/off flags persisted as the integer columns c1 to c3 of table "e", each boolean
 * stored as 1 or 0 by its setter.
 */
package unnamed;

@TableInfo(tableName = "e")
public class FlagSet {
	@DbField(columnName = "c1", columnType = 2)
	private int flagOne;
	@DbField(columnName = "c2", columnType = 2)
	private int flagTwo;
	@DbField(columnName = "c3", columnType = 2)
	private int flagThree;

	public final void setFlagOne(boolean value) {
		this.flagOne = (value ? 1 : 0);
	}

	public final boolean isFlagOne() {
		// Only a stored 1 reads as true; any other value, including the default 0, reads as false.
		return flagOne == 1;
	}

	public final void setFlagTwo(boolean value) {
		this.flagTwo = (value ? 1 : 0);
	}

	public final boolean isFlagTwo() {
		return flagTwo == 1;
	}

	public final void setFlagThree(boolean value) {
		this.flagThree = (value ? 1 : 0);
	}

	public final boolean isFlagThree() {
		return flagThree == 1;
	}
}
