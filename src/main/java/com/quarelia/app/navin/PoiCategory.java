/*
 * Holds one sub-category choice for AddPoiPopupFragment: display name, icon drawable, numeric type
 * id and an optional description.
 */
package com.quarelia.app.navin;

public final class PoiCategory {
	final AddPoiPopupFragment fragment;

	public final String name;
	final int icon;
	public String description;
	public final int poiTypeId;

	PoiCategory(AddPoiPopupFragment fragment, String name, int iconId, int poiTypeId) {
		this.fragment = fragment;
		this.name = name;
		this.icon = iconId;
		this.poiTypeId = poiTypeId;
	}

	/**
	 * An unset or empty description falls back to the name.
	 */
	public final String getDescription() {
		return description==null || description.isEmpty()?name:description;
	}
}
