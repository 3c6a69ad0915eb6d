/*
 * Converts in-app amounts (coins and diamonds) into a local currency value or display string,
 * choosing rupiah, rupees or dollars from the user's country code. Every rate comes from the
 * referExchangeRate map on the shared globalNav, which GlobalNavRequest fills. The public methods
 * check for null, pick a branch by country, and call a private converter; each converter
 * multiplies by the rates and then either rounds to two decimals or formats the value. Until
 * globalNav holds the rates, every rate reads as 0.0, so every result is 0.
 */
package com.evmevex.ready.base.baseRequest.nav

import com.evmevex.ready.Ready
import com.evmevex.ready.base.utils.Logger
import java.math.BigDecimal
import java.util.Locale

/**
 * Exchange rates and conversion methods
 */
class ExchangeRateUtil {
    companion object {

        /**
         * Each rate getter reads one key of referExchangeRate. If the app instance, globalNav, the
         * map or the entry is null, the !! throws, and the catch returns 0.0 in its place.
         */
        private fun getCoinToDiamondRate(): Double = try {
            Ready.getInstance()?.globalNav?.referExchangeRate!!["coin_to_diamond"]!!
        } catch (e: Exception) {
            0.0
        }

        private fun getDiamondToDollarRate(): Double = try {
            Ready.getInstance()?.globalNav?.referExchangeRate!!["diamond_to_dollar"]!!
        } catch (e: Exception) {
            0.0
        }

        private fun getDiamondToRupeeRate(): Double = try {
            Ready.getInstance()?.globalNav?.referExchangeRate!!["diamond_to_INR"]!!
        } catch (e: Exception) {
            0.0
        }

        private fun getDiamondToRupiahRate(): Double = try {
            Ready.getInstance()?.globalNav?.referExchangeRate!!["diamond_to_IDR"]!!
        } catch (e: Exception) {
            0.0
        }

        /**
         * The two USD rates are used only by formatAmountWhole, which takes dollar amounts rather
         * than coins or diamonds.
         */
        private fun getUsdToRupiahRate(): Double = try {
            Ready.getInstance()?.globalNav?.referExchangeRate!!["USD_TO_IDR"]!!
        } catch (e: Exception) {
            0.0
        }

        private fun getUsdToRupeeRate(): Double = try {
            Ready.getInstance()?.globalNav?.referExchangeRate!!["USD_TO_INR"]!!
        } catch (e: Exception) {
            0.0
        }

        fun coinsToDiamonds(coins: Long?): Double {
            if (coins == null) return 0.0
            // For example, 150 coins at a coin_to_diamond rate of 0.01 gives 1.5 diamonds, which
            // the rounding below returns as 1.5.
            val diamonds = coins * getCoinToDiamondRate()
            Logger.logErrorWithTag("xzy_log", "diamond:$diamonds")
            // BigDecimal(Double) keeps the exact binary value of the double, and HALF_UP then
            // rounds that value to two decimals before it goes back to a Double.
            return BigDecimal(diamonds).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        private fun coinsToDollars(coins: Long?): Double {
            if (coins == null) return 0.0
            // Coins reach money in two steps, through diamonds. For example, 1000 coins at
            // coin_to_diamond 0.1 gives 100 diamonds, and at diamond_to_dollar 0.01 that gives
            // 1.0.
            val diamonds = coins * getCoinToDiamondRate()
            val dollars = diamonds * getDiamondToDollarRate()
            Logger.logErrorWithTag("xzy_log", "dollar:$dollars")
            return BigDecimal(dollars).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        private fun coinsToRupees(coins: Long?): Double {
            if (coins == null) return 0.0
            val diamonds = coins * getCoinToDiamondRate()
            val rupees = diamonds * getDiamondToRupeeRate()
            Logger.logErrorWithTag("xzy_log", "dollar:$rupees")
            return BigDecimal(rupees).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        private fun coinsToRupiah(coins: Long?): Double {
            if (coins == null) return 0.0
            val diamonds = coins * getCoinToDiamondRate()
            val rupiah = diamonds * getDiamondToRupiahRate()
            Logger.logErrorWithTag("xzy_log", "dollar:$rupiah")
            return BigDecimal(rupiah).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        /**
         * Diamond converters skip the coin rate and apply only the diamond-to-currency rate, with
         * the same two-decimal rounding.
         */
        private fun diamondsToDollars(diamonds: Long?): Double {
            if (diamonds == null) return 0.0
            val dollars = diamonds * getDiamondToDollarRate()
            Logger.logErrorWithTag("xzy_log", "dollar:$dollars")
            return BigDecimal(dollars).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        private fun diamondsToRupees(diamonds: Long?): Double {
            if (diamonds == null) return 0.0
            val rupees = diamonds * getDiamondToRupeeRate()
            Logger.logErrorWithTag("xzy_log", "dollar:$rupees")
            return BigDecimal(rupees).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        private fun diamondsToRupiah(diamonds: Long?): Double {
            if (diamonds == null) return 0.0
            val rupiah = diamonds * getDiamondToRupiahRate()
            Logger.logErrorWithTag("xzy_log", "dollar:$rupiah")
            return BigDecimal(rupiah).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        /**
         * The format variants skip BigDecimal and let %.2f do the rounding. Locale.ENGLISH keeps
         * the separator a dot, so 1234.5 gives "1234.50". A null input gives "0", with no
         * decimals.
         */
        private fun formatDiamondsAsDollars(diamonds: Long?): String {
            if (diamonds == null) return "0"
            val dollars = diamonds * getDiamondToDollarRate()
            return String.format(Locale.ENGLISH, "%.2f", dollars)
        }

        private fun formatDiamondsAsRupees(diamonds: Long?): String {
            if (diamonds == null) return "0"
            val rupees = diamonds * getDiamondToRupeeRate()
            return String.format(Locale.ENGLISH, "%.2f", rupees)
        }

        private fun formatDiamondsAsRupiah(diamonds: Long?): String {
            if (diamonds == null) return "0"
            val rupiah = diamonds * getDiamondToRupiahRate()
            return String.format(Locale.ENGLISH, "%.2f", rupiah)
        }

        private fun formatCoinsAsDollars(coins: Long?): String {
            if (coins == null) return "0"
            val diamonds = coins * getCoinToDiamondRate()
            val dollars = diamonds * getDiamondToDollarRate()
            return String.format(Locale.ENGLISH, "%.2f", dollars)
        }

        private fun formatCoinsAsRupiah(coins: Long?): String {
            if (coins == null) return "0"
            val diamonds = coins * getCoinToDiamondRate()
            val rupiah = diamonds * getDiamondToRupiahRate()
            return String.format(Locale.ENGLISH, "%.2f", rupiah)
        }

        private fun formatCoinsAsRupees(coins: Long?): String {
            if (coins == null) return "0"
            val diamonds = coins * getCoinToDiamondRate()
            val rupees = diamonds * getDiamondToRupeeRate()
            return String.format(Locale.ENGLISH, "%.2f", rupees)
        }

        /**
         * A null instance or null country falls back to "EN". Like any code other than "ID" or
         * "IN", that falls to the dollar branch.
         */
        fun diamondsToLocalCurrency(diamonds: Long?): Double {
            if (diamonds == null) return 0.0
            return when (Ready.getInstance()?.user?.country ?: "EN") {
                "ID" -> diamondsToRupiah(diamonds)
                "IN" -> diamondsToRupees(diamonds)
                else -> diamondsToDollars(diamonds)
            }
        }

        /**
         * Treats the amount as dollars. For "ID" and "IN" it multiplies by the USD rate, and %.0f
         * rounds to whole units. For example, 2.5 at USD_TO_IDR 15000 gives "37500", and in the
         * dollar branch 2.5 gives "3".
         */
        fun formatAmountWhole(amount: Double?): String {
            if (amount == null) return "0"
            return when (Ready.getInstance()?.user?.country ?: "EN") {
                "ID" -> {
                    String.format(Locale.ENGLISH, "%.0f", amount * getUsdToRupiahRate())
                }
                "IN" -> {
                    String.format(Locale.ENGLISH, "%.0f", amount * getUsdToRupeeRate())
                }
                else -> {
                    String.format(Locale.ENGLISH, "%.0f", amount)
                }
            }
        }

        /** formatAmountWhole for the amounts callers hold as Long or Double. */
        fun formatAmount(amount: Number?): String = formatAmountWhole(amount?.toDouble())

        /**
         * Uses the same country mapping as diamondsToLocalCurrency, but starts from coins, so the
         * coin_to_diamond rate is applied first.
         */
        fun coinsToLocalCurrency(coins: Long?): Double {
            if (coins == null) return 0.0
            return when (Ready.getInstance()?.user?.country ?: "EN") {
                "ID" -> coinsToRupiah(coins)
                "IN" -> coinsToRupees(coins)
                else -> coinsToDollars(coins)
            }
        }

        /**
         * This is the string form of diamondsToLocalCurrency, with two decimals and no extra
         * rounding step.
         */
        fun formatDiamondsLocal(diamonds: Long?): String {
            if (diamonds == null) return "0"
            return when (Ready.getInstance()?.user?.country ?: "EN") {
                "ID" -> formatDiamondsAsRupiah(diamonds)
                "IN" -> formatDiamondsAsRupees(diamonds)
                else -> formatDiamondsAsDollars(diamonds)
            }
        }

        fun formatCoinsLocal(coins: Long?): String {
            if (coins == null) return "0"
            return when (Ready.getInstance()?.user?.country ?: "EN") {
                "ID" -> formatCoinsAsRupiah(coins)
                "IN" -> formatCoinsAsRupees(coins)
                else -> formatCoinsAsDollars(coins)
            }
        }

        /**
         * The symbol follows the same country branches as the converters, so it matches the
         * currency of the amounts they return.
         */
        fun getCurrencySymbol(): String = when (Ready.getInstance()?.user?.country ?: "EN") {
            "ID" -> "Rp"
            "IN" -> "₹"
            else -> "$"
        }
    }
}
