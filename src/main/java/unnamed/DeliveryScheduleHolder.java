/*
 * Mutable holder for one DeliverySchedule, null until assigned.
 */
package unnamed;

import jp.veltevo.nengacore.model.gson.DeliverySchedule;

public final class DeliveryScheduleHolder {
    public DeliverySchedule schedule = null;
}
