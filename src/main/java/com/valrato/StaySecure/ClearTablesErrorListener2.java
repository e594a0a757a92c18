package com.valrato.StaySecure;

import com.a.a.aa;
import com.a.a.u;

// Error listener for clearing tables
class ClearTablesErrorListener2 implements u {
	final VictimManager service;

	ClearTablesErrorListener2(VictimManager service) {
		this.service = service;
	}

	@Override
	public void a(aa error) {
		// Only reports the error; the stored session id stays untouched.
		service.showServerError(error, "clearTables");

	}
}
