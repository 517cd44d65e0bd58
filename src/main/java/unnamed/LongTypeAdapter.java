package unnamed;

import java.math.BigDecimal;

public class LongTypeAdapter extends NumberTypeAdapter<Long> {

    @Override
    protected Long convert(BigDecimal value) {
        return value.longValue();
    }
}
