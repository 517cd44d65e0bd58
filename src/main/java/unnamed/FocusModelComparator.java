/*
 * Orders FocusModel objects by their sort letters, so a list sorts with "@" entries first, "#"
 * entries last and all others in plain string order.
 */
package unnamed;

import com.yixia.xiaokaxiu.model.FocusModel;

import java.util.Comparator;

public class FocusModelComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so both arguments are cast to FocusModel and any other type
        // throws ClassCastException.
        FocusModel model1 = (FocusModel) o1;
        FocusModel model2 = (FocusModel) o2;
        return FocusModelComparator.this.compareSortLetters(model1, model2);
    }


    /**
     * "@" sorts before everything and "#" after everything; other values use plain string order.
     * Two equal values return 0.
     */
    public int compareSortLetters(FocusModel f1, FocusModel f2) {
        if(f1.getSortLetters().equals(f2.getSortLetters()))
            return 0;
        // The equality test runs first, so two "@" values or two "#" values still compare as 0.
        if(f1.getSortLetters().equals("@") || f2.getSortLetters().equals("#"))
            return -1;
        else if(f1.getSortLetters().equals("#") || f2.getSortLetters().equals("@")){
            return 1;
        }else
            return f1.getSortLetters().compareTo(f2.getSortLetters());
    }
}
