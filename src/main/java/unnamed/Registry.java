package unnamed;

public final class Registry {
	
	private static Registry instance = null;

	public static Registry getInstance() {
		if (instance == null) {
			instance = new Registry();
		}
		return instance;
	}
	
	/**
	 * Returns true only for the days of the year listed; every other day is false.
	 */
	public static boolean isHoliday(int dayOfYear) {
		switch(dayOfYear){
		case 1:case 2:case 3:case 4:case 12:case 13:case 58:case 76:case 77:case 98:case 112:case 129:
			case 165:case 174:case 198:case 242:case 250:case 270:case 271:case 311:case 319:case 321:case 328:case 338:case 365:
				return true;
		}
		return false;
	}

}
