package com.selraren.oni.setting;

import java.util.Locale;

/**
 * App-wide settings that differ between the Japanese and the Korean edition.
 */
public class OniSetting {

    /**
     * Areas a Japanese user can choose: "未設定" (not set) first, then the prefectures. The
     * chosen text is stored, sent to the server and set as the "user_area" property.
     */
    public static final String[] LIST_AREA = {"未設定",
            "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県",
            "茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県",
            "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県", "岐阜県", "静岡県", "愛知県",
            "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県", "和歌山県",
            "鳥取県", "島根県", "岡山県", "広島県", "山口県",
            "徳島県", "香川県", "愛媛県", "高知県",
            "福岡県", "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県"};

    /**
     * True when the current default locale is Japanese (AppUtils.setLocale may have changed it);
     * any other language gets the Korean edition's ads, products and texts.
     */
    public static boolean isJpLocale() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
