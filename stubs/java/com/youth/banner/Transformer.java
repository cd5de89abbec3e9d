/* Stand-in for Banner 1.4.x (not served): a small working replacement, written from this app's callers. */
package com.youth.banner;

/** Page animations are not drawn by this stand-in; the names stay so that callers can pass them. */
public class Transformer {
    public static final Class<Transformer> DepthPage = Transformer.class;
}
