package CyvaVo;

import java.util.Enumeration;

/**
 * An enumeration over SAOParamCat objects in DIDBSAOparamCats in the one
 * direction.
 */
class DIDBSAOParamCatsEnumeration implements Enumeration<SAOParamCat> {

    private int next = 0;
    private DIDBSAOParamCats didbSAOParamCats;

    /**
     * Creates new enumeration over SAOParamCat objects in DIDBSAOParamCats
     */
    public DIDBSAOParamCatsEnumeration(DIDBSAOParamCats didbSAOParamCats) {
        this.didbSAOParamCats = didbSAOParamCats;
    }

    /**
     * Checks whether there are more parameter categories in enumeration
     */
    public boolean hasMoreElements() {
        // Goes through getQty, so the table is re-read on each call and the bound follows its
        // current size.
        if (next < didbSAOParamCats.getQty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns next SAOParamCat in the enumeration
     */
    public SAOParamCat nextElement() {
        SAOParamCat nextParamCat = null;

        // Past the end this returns null instead of throwing NoSuchElementException.
        if (hasMoreElements()) {
            nextParamCat = didbSAOParamCats.getByIndex(next);
            next++;
        }

        return nextParamCat;
    }
}
