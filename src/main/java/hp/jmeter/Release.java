package hp.jmeter;

/**
 * Release version information.
 */
public final class Release {

    /*
    * Version tag; id() strips the leading marker.
    */
    private final static String RELEASE_TAG = "@(#) Profview 1.6, January 29, 2003.";
    private final static String COPYRIGHT = "(C) Copyright 1999-2003 Example Corp. All rights reserved. No part of this program may be photocopied, reproduced, or transmitted without prior written consent of Example Corp.";

	/**
	 * Returns the release id.
	 */
    public static String id() {
        return(RELEASE_TAG.substring(5));
    }
}  // end class
