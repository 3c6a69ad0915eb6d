/*
 * Signs in as an Indian account, waits for the server's exchange rates and checks currency symbols
 * and conversions. It then switches the user's country to Indonesia and Kenya and checks them
 * again. The values trace one rate set: 100 coins make a diamond, and 100 diamonds are worth 70
 * rupees, 14000 rupiah or, for Kenya, 1 dollar.
 */
package com.evmevex.ready.base.baseRequest.nav;

import static org.junit.Assert.assertEquals;

import com.evmevex.ready.BackendClient;
import com.evmevex.ready.Jobs;
import com.evmevex.ready.Ready;
import com.evmevex.ready.Screens;
import com.evmevex.ready.login.ReadyUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRateUtilTest {

    @Test
    public void amountsAreShownInTheCurrencyOfTheUsersCountryAtTheServersRates() throws Exception {
        Jobs.signedIn(BackendClient.register("google:rates", "Rahul", "IN"));
        ReadyUser user = Ready.Companion.getInstance().getUser();
        // Rates load in the background after sign-in, so conversion returns 0 until they arrive.
        Screens.waitFor(() -> ExchangeRateUtil.Companion.diamondsToLocalCurrency(100L) > 0, 5000);

        assertEquals("₹", ExchangeRateUtil.Companion.getCurrencySymbol());
        // 100 diamonds give 70.0 rupees, so 1000 coins (10 diamonds) give "7.00"; 0.99 times 70 is
        // 69.3, shown whole as "69".
        assertEquals(70.0, ExchangeRateUtil.Companion.diamondsToLocalCurrency(100L), 0);
        assertEquals("7.00", ExchangeRateUtil.Companion.formatCoinsLocal(1000L));
        assertEquals("69", ExchangeRateUtil.Companion.formatAmountWhole(0.99));
        user.setCountry("ID");
        // Changing the country switches the currency at once with no reload: 100 diamonds give
        // "14000.00" rupiah, and 0.99 times 14000 gives "13860".
        assertEquals("Rp", ExchangeRateUtil.Companion.getCurrencySymbol());
        assertEquals("14000.00", ExchangeRateUtil.Companion.formatDiamondsLocal(100L));
        assertEquals("13860", ExchangeRateUtil.Companion.formatAmountWhole(0.99));
        user.setCountry("KE");
        // Kenya gets the dollar symbol at 1.0 per 100 diamonds, and 0.99 is shown whole as "1", so
        // whole amounts round up here rather than truncate.
        assertEquals("$", ExchangeRateUtil.Companion.getCurrencySymbol());
        assertEquals(1.0, ExchangeRateUtil.Companion.diamondsToLocalCurrency(100L), 0);
        assertEquals("1", ExchangeRateUtil.Companion.formatAmountWhole(0.99));
        assertEquals(12.34, ExchangeRateUtil.Companion.coinsToDiamonds(1234L), 0);
    }
}
