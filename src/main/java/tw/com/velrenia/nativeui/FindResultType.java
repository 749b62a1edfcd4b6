/*
 * Names the kinds of find results and browse modes handed to the native layer, for example to
 * GetFindResultdata. FX5Result_num is declared last, so its ordinal equals the count of constants
 * before it.
 */
package tw.com.velrenia.nativeui;

public enum FindResultType {
	FX5Result_kwroad_only,
	FX5Result_kwroad,
	FX5Result_kwroad_door,
	FX5Result_kwpoi_phone,
	FX5Result_kwpoi,
	FX5Result_kwcross,
	FX5Result_nearby,
	FX5Result_nypoi,

	FX5Result_array,
	FX5Result_arealist,

	FX5Result_rkw_input,
	FX5Result_pkw_input,
	FX5Result_ppkw_input,

	FX5Result_campy,

	//For Browser
	FX5Browser_find,
	FX5Browser_nearby,
	FX5Browser_routepoi,
	FX5Browser_route,
	FX5Browser_setroute,
	FX5Browser_map,
	FX5Browser_mypoi,
	FX5Browser_recent,
	FX5Result_mypoi,

	FX5Travel_book,
	FX5Business_book,

	FX5Result_num
}
