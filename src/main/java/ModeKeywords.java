/**
 * Holds the four keywords that an MG_Impl value is compared with: "static", "wap", "wapstatic" and
 * "NULL", each as a ShortList.
 */
public final class ModeKeywords {
	public ShortList modeStatic;

	public ShortList modeWap;

	public ShortList modeWapStatic;

	public ShortList nullMode;
	{

		modeStatic = new ShortList(CityUtils.toShortString("static"));

		modeWap = new ShortList(CityUtils.toShortString("wap"));

		modeWapStatic = new ShortList(CityUtils.toShortString("wapstatic"));
	}

	public ModeKeywords() {
		super();

		new ShortList(CityUtils.toShortString(""));
		this.nullMode = new ShortList(CityUtils.toShortString("NULL"));
	}

}
