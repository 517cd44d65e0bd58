package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table a class is stored in. Runtime retention lets the store read it by reflection, like
 * DbField for the columns.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableInfo {
	public String name() default "";

	public String tableName() default "";

	public boolean enabled() default false;
}
