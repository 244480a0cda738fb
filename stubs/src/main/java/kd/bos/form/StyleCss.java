/* Stand-in of the host platform: inline size of a shown form (the callers give it none). */
package kd.bos.form;

public class StyleCss {
}
