/*
 * Holds a CertificatePinner and two untyped arguments. When invoked, it forwards them to one of
 * two static calls chosen by kind.
 */
package unnamed;

import java.util.List;

import okhttp3.Address;
import okhttp3.CertificatePinner;
import okhttp3.Handshake;
import okhttp3.internal.connection.ConnectPlan;

public final class DeferredCallTask
implements BackAction
{
	public final int kind;

	public final CertificatePinner certificatePinner;
	public final Object firstArg;
	public final Object secondArg;

	public DeferredCallTask(CertificatePinner pCertificatePinner, Object pFirstArg, Object pSecondArg, int pKind)
	{
		this.kind = pKind;
		this.certificatePinner = pCertificatePinner;
		this.firstArg = pFirstArg;
		this.secondArg = pSecondArg;
	}

	@Override
	public final Object invoke()
	{
		CertificatePinner certificatePinner = this.certificatePinner;
		Object firstArg = this.firstArg;
		Object secondArg = this.secondArg;

		// Kind 0 casts the arguments to a List and a String; every other kind casts them to a
		// Handshake and an Address. Arguments of the wrong types for the kind therefore throw
		// ClassCastException.
		switch (this.kind)
		{
			case 0:
				return CertificatePinner.a(certificatePinner, (List)firstArg, (String)secondArg);
			default:
				return ConnectPlan.a(certificatePinner, (Handshake)firstArg, (Address)secondArg);
		}
	}
}
