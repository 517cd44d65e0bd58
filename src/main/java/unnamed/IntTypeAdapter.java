package unnamed;

import java.math.BigDecimal;

public class IntTypeAdapter extends NumberTypeAdapter<Integer> {

    @Override
    protected Integer convert(BigDecimal value) {
        return value.intValue();
    }
}
