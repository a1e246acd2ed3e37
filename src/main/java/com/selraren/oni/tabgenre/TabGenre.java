/*
 * Plain data for one genre tab: names, tab image, position, default flag, version and
 * per-time-zone item counts, with a check for whether a time zone has items.
 */
package com.selraren.oni.tabgenre;

import com.selraren.oni.constant.TimeZoneConstant;

public class TabGenre {
  public String genreName;
  public String genreTextName;
  public String tabImgName;
  public int tabIndex;

  public boolean isDefault = false;

  public int countTimeZone1 = 0, countTimeZone2 = 0, countTimeZone3 = 0;
  public String version;

  /**
   * Returns true only when the count for the given TimeZoneConstant zone is above zero. Any other
   * zone value gives false.
   */
  public boolean hasData(int timeZone) {
    boolean bRet = false;
    switch (timeZone) {
      case TimeZoneConstant.TIME_ZONE_1:
        if (countTimeZone1 > 0) {
          bRet = true;
        }
        break;

      case TimeZoneConstant.TIME_ZONE_2:
        if (countTimeZone2 > 0) {
          bRet = true;
        }
        break;

      case TimeZoneConstant.TIME_ZONE_3:
        if (countTimeZone3 > 0) {
          bRet = true;
        }
        break;

      default:
        break;
    }
    return bRet;
  }

  @Override
  public TabGenre clone() {
    TabGenre tabGenre = new TabGenre();
    tabGenre.genreName = this.genreName;
    tabGenre.genreTextName = this.genreTextName;
    tabGenre.tabImgName = this.tabImgName;
    tabGenre.version = this.version;
    return tabGenre;
  }

}
