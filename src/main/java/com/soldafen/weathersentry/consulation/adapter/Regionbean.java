/*
 * Serializable region entry pairing a display name with its code, both defaulting to empty
 * strings.
 */
package com.soldafen.weathersentry.consulation.adapter;

import java.io.Serializable;

public class Regionbean implements Serializable {

    private static final long serialVersionUID = -6201835844445710747L;

    public String regionName = "";

    public String regionCode = "";

}
