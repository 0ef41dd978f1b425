/*
 * Registers three fragment routes under the "module_flavor" group by filling the map passed to
 * loadInto, keyed by path so a lookup by path finds its fragment class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zm.king.HwBatteryHintFragment;
import com.zm.king.HwBatteryTipsFragment;
import com.zm.king.HwHomeFragment;

import java.util.Map;

public class ARouter$$Group$$module_flavor implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key is repeated as the RouteMeta path, with the same group name; null, -1 and
    // Integer.MIN_VALUE fill the builder's parameter-types, priority and extra arguments.
    atlas.put("/module_flavor/battery_hint", RouteMeta.build(RouteType.FRAGMENT, HwBatteryHintFragment.class, "/module_flavor/battery_hint", "module_flavor", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_flavor/battery_tips", RouteMeta.build(RouteType.FRAGMENT, HwBatteryTipsFragment.class, "/module_flavor/battery_tips", "module_flavor", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_flavor/home", RouteMeta.build(RouteType.FRAGMENT, HwHomeFragment.class, "/module_flavor/home", "module_flavor", null, -1, Integer.MIN_VALUE));
  }
}
