/* Stand-in of the host platform: base of the HR list plug-ins. */
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class HRDataBaseList extends AbstractListPlugin {
}
