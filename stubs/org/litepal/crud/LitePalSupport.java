// Stand-in for LitePal's LitePalSupport (not served by a registry): the base of a saved model. It
// holds no state, so a Serializable model stays serializable.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Inserts the model's row, or replaces it when its public long id is already set; the new id is written back. */
    public boolean save() {
        // Needs a public long id field, which the library does not ask of a model.
        return LitePal.save(this);
    }
}
