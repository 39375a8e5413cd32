/*
 * Holds one catalog entry, whose fields are filled by name when MoreAppBar parses the downloaded
 * JSON list.
 */
package com.renreto.checker.util;

public class Apps {
	public String pkg;
	public String app_name;
	public String icon_url;
	public String click_url;
	public boolean is_new;
	public boolean is_forExitScreen;
	public boolean is_forMoreApps;
	
}
