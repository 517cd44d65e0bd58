/*
 * Settings type with no members of its own, tagged with TableInfo name "d" and enabled, that
 * relies entirely on BaseParams.
 */
package unnamed;

@TableInfo(name = "d", enabled = true)
public class AdSettings extends BaseParams {
}
