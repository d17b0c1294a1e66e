/*
 * Interface handed to each manager that gives read and write access to the hub's shared session
 * state: context, binder proxy, credentials, vehicle record and the list of managers that receive
 * relayed service callbacks. The hub's implementation returns its live fields directly.
 */
package com.melneren.evphv.lib.core;

import android.content.Context;

import com.melneren.evphv.common.generic.IRemoteService;
import com.melneren.evphv.common.record.VehicleInfoRecord;
import com.melneren.evphv.lib.generic.BaseManager;

import java.util.List;

public interface ICoreServiceAccessor {
    public void clearActiveManagers();

    public List getActiveManagers();

    public Context getContext();

    public IRemoteService getRemoteService();

     String getSamlAssertion();

     String getUserId();

     String getUserPassword();

     VehicleInfoRecord getVehicleInfo();

     /**
      * Returns the read-through wrapper, which is null whenever the stored record is null.
      */
     CoreServiceManager.VehicleInfo getVehicleInfoSubset();

    public boolean hasActiveManager();

     boolean isSurrender();

     void isSurrender(final boolean isSurrender);

     void registerActiveManager(final BaseManager manager);

     void setSamlAssertion(final String samlAssertion);

     void setUserId(final String userId);

     void setUserPassword(final String userPassword);

     void setVehicleInfo(final VehicleInfoRecord vehicleInfo);

    public void unregisterActiveManager(final BaseManager manager);
}
