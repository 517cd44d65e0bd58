package unnamed;

import java.math.BigDecimal;

public class DoubleTypeAdapter extends NumberTypeAdapter<Double> {

    @Override
    protected Double convert(BigDecimal value) {
        return value.doubleValue();
    }
}
