package com.melneren.evphv.common.record;

parcelable VehicleInfoRecord;
