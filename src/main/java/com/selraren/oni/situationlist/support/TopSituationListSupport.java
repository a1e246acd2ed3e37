/*
 * Translates a situation folder name into the key string used for its settings preference by
 * comparing it against a fixed set of folder names. Unknown names give an empty string, and a null
 * name throws NullPointerException from equals.
 */
package com.selraren.oni.situationlist.support;

public class TopSituationListSupport {

	/**
	 * Each branch is an exact, case-sensitive match; for example, "oni_v2" gives "IJIWARU".
	 */
	public static String getSettingPrefString(String folderName) {
		if (folderName.equals("uso_oni")) {
			return "ONI_USO";
		} else if (folderName.equals("warui_majo")) {
			return "MAJO_WARUI";
		} else if (folderName.equals("iukoto_rei")) {
			return "OTIYO_IUKOTO";
		} else if (folderName.equals("furo_momo")) {
			return "YOSEI_OFURO";
		} else if (folderName.equals("nenai_momo")) {
			return "YOSEI_NENAI";
		} else if (folderName.equals("okigae_you")) {
			return "YUU_KIGAE";
		} else if (folderName.equals("oni_v2")) {
			return "IJIWARU";
		} else if (folderName.equals("kaeri")) {
			return "PAPA";
		} else if (folderName.equals("piman")) {
			return "YASAI";
		} else if (folderName.equals("santa")) {
			return "SANTA";
		} else if (folderName.equals("gohan")) {
			return "ONI_GOHAN";
		} else if (folderName.equals("gorogoro")) {
			return "ONI_PAPA";
		} else if (folderName.equals("oni_kokyo")) {
			return "ONI_KOKYO";
		} else if (folderName.equals("oni_benkyo")) {
			return "ONI_BENKYO";
		} else if (folderName.equals("oni_tetudai")) {
			return "ONI_TETUDAI";
		} else if (folderName.equals("otiyo_papahome")) {
			return "OTIYO_PAPAHOME";
		}

		// Callers get "" rather than null for folders outside the list.
		return "";
	}
}
