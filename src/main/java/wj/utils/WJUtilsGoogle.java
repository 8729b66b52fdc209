package wj.utils;

/**
 * The Google Play build of the helpers: nothing store-specific is called, so it adds nothing.
 */
public class WJUtilsGoogle extends WJUtils {
}
