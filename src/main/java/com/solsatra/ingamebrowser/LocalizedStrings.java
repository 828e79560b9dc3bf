package com.solsatra.ingamebrowser;

public abstract class LocalizedStrings
{
	/**
	 * The index is the contract here. Each message array below is read at the same index as its
	 * code, so all four arrays must keep 25 entries in this order.
	 */
	public static final String[] LANGUAGE_CODES = new String[] {
		"EN", "FR", "DE", "IT", "SP",
		"JP", "KR", "CN", "BR", "RU",
		"TR", "AR", "TH", "ID", "VI",
		"ZT", "PL", "ES", "JA", "KO",
		"ZH", "PT", "ZH-HANS", "ZH-HANT", "HI"
	};
	
	/**
	 * Alias codes reuse an existing resource: ES uses SP, JA uses JP, KO uses KR, ZH and ZH-HANS
	 * use CN, PT uses BR, and ZH-HANT uses ZT.
	 */
	public static final int[] LOADING_MESSAGES = new int[] {
		ResourceIds.string.IGB_LOADING_EN, // EN
		ResourceIds.string.IGB_LOADING_FR, // FR
		ResourceIds.string.IGB_LOADING_DE, // DE
		ResourceIds.string.IGB_LOADING_IT, // IT
		ResourceIds.string.IGB_LOADING_SP, // SP
		ResourceIds.string.IGB_LOADING_JP, // JP
		ResourceIds.string.IGB_LOADING_KR, // KR
		ResourceIds.string.IGB_LOADING_CN, // CN
		ResourceIds.string.IGB_LOADING_BR, // BR
		ResourceIds.string.IGB_LOADING_RU, // RU
		ResourceIds.string.IGB_LOADING_TR, // TR
		ResourceIds.string.IGB_LOADING_AR, // AR
		ResourceIds.string.IGB_LOADING_TH, // TH
		ResourceIds.string.IGB_LOADING_ID, // ID
		ResourceIds.string.IGB_LOADING_VI, // VI
		ResourceIds.string.IGB_LOADING_ZT, // ZT
		ResourceIds.string.IGB_LOADING_PL, // PL
		ResourceIds.string.IGB_LOADING_SP, // ES
		ResourceIds.string.IGB_LOADING_JP, // JA
		ResourceIds.string.IGB_LOADING_KR, // KO
		ResourceIds.string.IGB_LOADING_CN, // ZH
		ResourceIds.string.IGB_LOADING_BR, // PT
		ResourceIds.string.IGB_LOADING_CN, // ZH-HANS
		ResourceIds.string.IGB_LOADING_ZT, // ZH-HANT
		ResourceIds.string.IGB_LOADING_HI  // HI
	};
	
	/**
	 * Same index layout and aliases as LOADING_MESSAGES. The trailing comma adds no entry.
	 */
	public static final int[] NET_ERROR_MESSAGES = new int[] {
		ResourceIds.string.IGB_NET_ERROR_EN, // EN
		ResourceIds.string.IGB_NET_ERROR_FR, // FR
		ResourceIds.string.IGB_NET_ERROR_DE, // DE
		ResourceIds.string.IGB_NET_ERROR_IT, // IT
		ResourceIds.string.IGB_NET_ERROR_SP, // SP
		ResourceIds.string.IGB_NET_ERROR_JP, // JP
		ResourceIds.string.IGB_NET_ERROR_KR, // KR
		ResourceIds.string.IGB_NET_ERROR_CN, // CN
		ResourceIds.string.IGB_NET_ERROR_BR, // BR
		ResourceIds.string.IGB_NET_ERROR_RU, // RU
		ResourceIds.string.IGB_NET_ERROR_TR, // TR
		ResourceIds.string.IGB_NET_ERROR_AR, // AR
		ResourceIds.string.IGB_NET_ERROR_TH, // TH
		ResourceIds.string.IGB_NET_ERROR_ID, // ID
		ResourceIds.string.IGB_NET_ERROR_VI, // VI
		ResourceIds.string.IGB_NET_ERROR_ZT, // ZT
		ResourceIds.string.IGB_NET_ERROR_PL, // PL
		ResourceIds.string.IGB_NET_ERROR_SP, // ES
		ResourceIds.string.IGB_NET_ERROR_JP, // JA
		ResourceIds.string.IGB_NET_ERROR_KR, // KO
		ResourceIds.string.IGB_NET_ERROR_CN, // ZH
		ResourceIds.string.IGB_NET_ERROR_BR, // PT
		ResourceIds.string.IGB_NET_ERROR_CN, // ZH-HANS
		ResourceIds.string.IGB_NET_ERROR_ZT, // ZH-HANT
		ResourceIds.string.IGB_NET_ERROR_HI, // HI
	};
	
	/**
	 * Same layout again. A new language must be appended to LANGUAGE_CODES and to all three
	 * message arrays together.
	 */
	public static final int[] OK_BUTTON_LABELS = new int[] {
		ResourceIds.string.IGB_OK_EN, // EN
		ResourceIds.string.IGB_OK_FR, // FR
		ResourceIds.string.IGB_OK_DE, // DE
		ResourceIds.string.IGB_OK_IT, // IT
		ResourceIds.string.IGB_OK_SP, // SP
		ResourceIds.string.IGB_OK_JP, // JP
		ResourceIds.string.IGB_OK_KR, // KR
		ResourceIds.string.IGB_OK_CN, // CN
		ResourceIds.string.IGB_OK_BR, // BR
		ResourceIds.string.IGB_OK_RU, // RU
		ResourceIds.string.IGB_OK_TR, // TR
		ResourceIds.string.IGB_OK_AR, // AR
		ResourceIds.string.IGB_OK_TH, // TH
		ResourceIds.string.IGB_OK_ID, // ID
		ResourceIds.string.IGB_OK_VI, // VI
		ResourceIds.string.IGB_OK_ZT, // ZT
		ResourceIds.string.IGB_OK_PL, // PL
		ResourceIds.string.IGB_OK_SP, // ES
		ResourceIds.string.IGB_OK_JP, // JA
		ResourceIds.string.IGB_OK_KR, // KO
		ResourceIds.string.IGB_OK_CN, // ZH
		ResourceIds.string.IGB_OK_BR, // PT
		ResourceIds.string.IGB_OK_CN, // ZH-HANS
		ResourceIds.string.IGB_OK_ZT, // ZH-HANT
		ResourceIds.string.IGB_OK_HI  // HI
	};
}
