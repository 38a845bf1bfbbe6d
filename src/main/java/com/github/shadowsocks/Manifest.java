/*
 * Exposes one permission name as a constant for other code to reference.
 */
package com.github.shadowsocks;

public final class Manifest {
    public static final class permission {
        public static final String SERVICE = "com.obvazo.fastvpn.SERVICE";
    }
}
