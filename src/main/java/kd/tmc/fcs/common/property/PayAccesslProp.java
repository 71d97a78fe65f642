package kd.tmc.fcs.common.property;

import java.util.Arrays;
import java.util.List;

/**
 * 付款准入属性
 */
public class PayAccesslProp {
    /**
     * Bills whose operations outside OPKEYS need the PayAccess_hide operation rule preset in the
     * platform metadata.
     */
    public static final List<String> BLACK_LIST = Arrays.asList("cas_paybill");

    /**
     * Operations that need no such rule.
     */
    public static final List<String> OPKEYS = Arrays.asList("save", "submit");
}
