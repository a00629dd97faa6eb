/*
 * Exposes job activity flags to JMX through one shared instance. Jobs change a flag with its
 * boolean setter, and JMX clients read it through the JobMXBean getters, which report the flag as
 * 1 for true and 0 for false. register must be called to publish the instance on the platform
 * MBean server under objectName before any client can see these values.
 */
package com.mitebex.apex.component.scheduling;

import java.lang.management.ManagementFactory;

import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.OperationsException;

public class JobMXHolder implements JobMXBean {
	/**
	 * The only instance, since the constructor is private; register publishes this same object, so
	 * setter calls made on it are exactly what JMX clients observe.
	 */
	public static final JobMXHolder instance = new JobMXHolder();
	private boolean purgingExpired;
	private boolean purgingCoverages;
	private boolean purgingRevision;
	private boolean purgingLowUse;
	private boolean purgingPerformance;
	private boolean purgingStats;
	private boolean purgingSecurityAudit;
	private boolean purgingDeleted;
	private boolean purgingDeletedCompany;
	private boolean runningEpic;
	
	private static final String objectName = "".intern();
	
	/**
	 * Checked JMX failures are rethrown as RuntimeException; a second call fails this way because
	 * the name is already taken (InstanceAlreadyExistsException is an OperationsException), and so
	 * does a malformed objectName.
	 */
	public static void register() {
		final MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
		try {
			final ObjectName completeName = new ObjectName(objectName);
			mBeanServer.registerMBean(instance, completeName);
		} catch (OperationsException e) {
			throw new RuntimeException(e);
		} catch (MBeanRegistrationException e) {
			throw new RuntimeException(e);
		}
	}
	
	private JobMXHolder() {}
	
	@Override
	public int getPurgingExpired() {
		// Example: after setPurgingExpired(true) this returns 1; before any setter call it returns
		// 0, because boolean fields start as false.
		return (purgingExpired ? 1 : 0);
	}
	
	public void setPurgingExpired(boolean b) {
		purgingExpired = b;
	}

	@Override
	public int getPurgingCoverages() {
		return (purgingCoverages ? 1 : 0);
	}
	
	public void setPurgingCoverages(boolean b) {
		purgingCoverages = b;
	}

	@Override
	public int getPurgingRevision() {
		return (purgingRevision ? 1 : 0);
	}
	
	public void setPurgingRevision(boolean b) {
		purgingRevision = b;
	}
	@Override
	public int getPurgingLowUse() {
		return (purgingLowUse ? 1 : 0);
	}
	
	public void setPurgingLowUse(boolean b) {
		purgingLowUse = b;
	}
	@Override
	public int getPurgingPerformance() {
		return (purgingPerformance ? 1 : 0);
	}
	
	public void setPurgingPerformance(boolean b) {
		purgingPerformance = b;
	}
	@Override
	public int getPurgingStats() {
		return (purgingStats ? 1 : 0);
	}
	
	public void setPurgingStats(boolean b) {
		purgingStats = b;
	}
	@Override
	public int getPurgingSecurityAudit() {
		return (purgingSecurityAudit ? 1 : 0);
	}

	public void setPurgingSecurityAudit(boolean b) {
		purgingSecurityAudit = b;
	}
	@Override
	public int getPurgingDeleted() {
		return (purgingDeleted ? 1 : 0);
	}
	
	public void setPurgingDeleted(boolean b) {
		purgingDeleted = b;
	}
	@Override
	public int getRunningEpic() {
		return (runningEpic ? 1 : 0);
	}
	
	public void setRunningEpic(boolean b) {
		runningEpic = b;
	}
	@Override
	public int getPurgingDeletedCompany() {
		return (purgingDeletedCompany ? 1 : 0);
	}
	
	public void setPurgingDeletedCompany(boolean b) {
		purgingDeletedCompany = b;
	}
}
