/* Stand-in of the host platform: an entry shown as cards (mobile). */
package kd.bos.form.cardentry;

import kd.bos.form.control.EntryGrid;

public class CardEntry extends EntryGrid {
}
