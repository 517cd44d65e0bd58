package unnamed;

import java.math.BigDecimal;

public class FloatTypeAdapter extends NumberTypeAdapter<Float> {

    @Override
    protected Float convert(BigDecimal value) {
        return value.floatValue();
    }
}
