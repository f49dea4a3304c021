/*
 * Acts as a no-argument function that builds one of many values chosen by the integer kind: new
 * settings, factory and provider objects, a brand check, a set of bit indices parsed from a system
 * property, fixed numbers, a random number, MIME-type sets, a map from dynamic range to encoder
 * support, or lists of surface combinations. The value is computed again on every call, and no
 * state beyond kind is kept between calls. Any kind outside 0 to 21, negatives included, falls to
 * the final branch.
 */
package app.flush

import android.os.Build
import builder.ProfileRegistrar
import codec.EncoderSupport
import codec.MimeTypes
import combination.FeatureCombinationTable
import config.SurfaceConfigs
import factory.IndexedFactory
import fixes.FixRegistry
import java.util.BitSet
import kotlin.random.Random
import provider.ConfigProvider
import provider.EventProvider
import provider.ResultProvider
import provider.StateProvider
import quirk.QuirkSettings
import range.DynamicRanges
import surface.ConfigSize
import surface.ConfigType
import surface.StreamUseCases
import surface.SurfaceCombo

/**
 * Supplies one of several fixed values, selected by [kind].
 */
class CodecSettingsSupplier(
    @JvmField val kind: Int,
) : () -> Any? {

    /**
     * Ignores the registry passed in and always selects kind 3, the bitset read from system
     * properties.
     */
    constructor(source: FixRegistry) : this(3)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            SessionDefaults()
        }

        1 -> {
            IndexedFactory(0)
        }

        2 -> {
            // The comparison is case-sensitive, so only a brand of exactly "google" gives true.
            Build.BRAND == "google"
        }

        3 -> {
            // If the reflective lookup throws, aliases stays empty: the split gives one empty
            // part, toLong fails at once, no words are kept and the result is an empty set.
            var aliases = ""
            try {
                // SystemProperties is reached by reflection, and any exception from the lookup or
                // the call is swallowed.
                val properties = Class.forName("android.os.SystemProperties")
                aliases = properties.getMethod("get", String::class.java, String::class.java)
                    .invoke(properties, "ro.build.backported_fixes.alias_bitset.long_list", "") as String
            } catch (e: Exception) {
            }

            // Reads the comma separated words until the first one that is not a number.
            val words = ArrayList<Long>()
            // For "5,3" the words are [5, 3]; for "5,x,7" parsing stops at "x" and only [5] is
            // kept.
            for (part in aliases.split(',')) {
                try {
                    words.add(part.toLong())
                } catch (e: NumberFormatException) {
                    break
                }
            }

            // Each long supplies 64 bits, lowest bit first, so bit i of word k becomes index
            // 64*k+i; for example, [5] sets indices 0 and 2.
            val bits = BitSet.valueOf(words.toLongArray())
            // size() counts allocated bits, 64 per word, not set bits, and it is zero when every
            // parsed word is zero, because valueOf drops trailing zero words.
            val size = bits.size()
            if (size != 0) {
                // The bit count is only a capacity hint, since the set holds at most that many
                // indices.
                buildSet(size) {
                    var index = 0
                    // Index 0 is tested directly because nextSetBit has not been called yet, and
                    // nextSetBit returns -1 once no set bit remains, which ends the loop.
                    while (index >= 0) {
                        if (bits.get(index)) {
                            add(index)
                        }
                        // Stops before index + 1 could overflow past Int.MAX_VALUE.
                        if (index == Int.MAX_VALUE) {
                            break
                        }
                        index = bits.nextSetBit(index + 1)
                    }
                }
            } else {
                emptySet()
            }
        }

        4 -> {
            IndexedFactory(1)
        }

        5 -> {
            IndexedFactory(2)
        }

        6 -> {
            IndexedFactory(3)
        }

        7 -> {
            IndexedFactory(4)
        }

        // Kinds 7 and 8 build the same IndexedFactory(4).
        8 -> {
            IndexedFactory(4)
        }

        9 -> {
            IndexedFactory(5)
        }

        10 -> {
            QuirkSettings()
        }

        11 -> {
            33554432
        }

        // nextInt returns 0 to 2147418111, so the largest result is 2147418111 + 65536 =
        // Int.MAX_VALUE and the sum never overflows.
        12 -> {
            // A random value in the range [65536, Int.MAX_VALUE).
            Random.nextInt(2147418112) + 65536
        }

        13 -> {
            IndexedFactory(6)
        }

        14 -> {
            ResultProvider()
        }

        15 -> {
            StateProvider()
        }

        16 -> {
            ConfigProvider()
        }

        17 -> {
            EventProvider()
        }

        18 -> {
            // Under key 0 the MP4-family MIME types are registered with the MP4 profiles, and
            // under key 1 the WebM types with the WebM profiles; each inner map is created by
            // getOrPut and handed to a ProfileRegistrar.
            val sdrMap = LinkedHashMap<Int, MutableMap<Any?, Any?>>()
            ProfileRegistrar(0, sdrMap.getOrPut(0) { LinkedHashMap() }, 12).register(
                setOf(
                    "video/avc",
                    "video/mp4v-es",
                    "video/3gpp",
                    MimeTypes.VIDEO_HEVC,
                    MimeTypes.VIDEO_SDR_EXTRA,
                    MimeTypes.VIDEO_HDR_PLUS_EXTRA,
                    MimeTypes.VIDEO_HDR_EXTRA,
                ),
                MimeTypes.mp4Profiles,
            )
            ProfileRegistrar(1, sdrMap.getOrPut(1) { LinkedHashMap() }, 12).register(
                setOf("video/x-vnd.on2.vp8", MimeTypes.VIDEO_VP9),
                MimeTypes.webmProfiles,
            )
            val sdr = DynamicRanges.SDR to EncoderSupport(sdrMap)

            // HLG registers only key 0, with three of the MP4 types.
            val hlgMap = LinkedHashMap<Int, MutableMap<Any?, Any?>>()
            ProfileRegistrar(0, hlgMap.getOrPut(0) { LinkedHashMap() }, 12).register(
                setOf(MimeTypes.VIDEO_HEVC, MimeTypes.VIDEO_HDR_PLUS_EXTRA, MimeTypes.VIDEO_HDR_EXTRA),
                MimeTypes.mp4Profiles,
            )
            val hlg = DynamicRanges.HLG_10_BIT to EncoderSupport(hlgMap)

            // HDR10 adds VP9 under key 1, unlike HLG.
            val hdr10Map = LinkedHashMap<Int, MutableMap<Any?, Any?>>()
            ProfileRegistrar(0, hdr10Map.getOrPut(0) { LinkedHashMap() }, 12).register(
                setOf(MimeTypes.VIDEO_HEVC, MimeTypes.VIDEO_HDR_PLUS_EXTRA, MimeTypes.VIDEO_HDR_EXTRA),
                MimeTypes.mp4Profiles,
            )
            ProfileRegistrar(1, hdr10Map.getOrPut(1) { LinkedHashMap() }, 12).register(
                setOf(MimeTypes.VIDEO_VP9),
                MimeTypes.webmProfiles,
            )
            val hdr10 = DynamicRanges.HDR10_10_BIT to EncoderSupport(hdr10Map)

            // HDR10+ keeps only HEVC and the HDR-plus extra type.
            val hdr10PlusMap = LinkedHashMap<Int, MutableMap<Any?, Any?>>()
            ProfileRegistrar(0, hdr10PlusMap.getOrPut(0) { LinkedHashMap() }, 12).register(
                setOf(MimeTypes.VIDEO_HEVC, MimeTypes.VIDEO_HDR_PLUS_EXTRA),
                MimeTypes.mp4Profiles,
            )

            // Both Dolby Vision ranges take the default encoder support instead of a registered
            // map.
            mapOf(
                sdr,
                hlg,
                hdr10,
                DynamicRanges.HDR10_PLUS_10_BIT to EncoderSupport(hdr10PlusMap),
                DynamicRanges.DOLBY_VISION_8_BIT to MimeTypes.defaultEncoderSupport(),
                DynamicRanges.DOLBY_VISION_10_BIT to MimeTypes.defaultEncoderSupport(),
            )
        }

        19 -> {
            setOf("audio/mp4a-latm", "audio/3gpp", "audio/amr-wb")
        }

        20 -> {
            setOf("audio/vorbis", MimeTypes.AUDIO_OPUS)
        }

        // Starts with single PRIV streams at 1080p and then 720p, then appends table-built
        // combinations for each size pair, so the order of the addAll calls sets the list order.
        21 -> {
            val list = ArrayList<Any?>()
            val useCase = StreamUseCases.DEFAULT
            val priv = ConfigType.PRIV
            val size1080 = ConfigSize.S1080P_16_9

            val first = SurfaceCombo()
            first.add(SurfaceConfigs.create(priv, size1080, useCase))
            list.add(first)

            val size720 = ConfigSize.S720P_16_9
            val second = SurfaceCombo()
            second.add(SurfaceConfigs.create(priv, size720, useCase))
            list.add(second)

            val maximum169 = ConfigSize.MAXIMUM_16_9
            list.addAll(FeatureCombinationTable.combinationsOf(size1080, maximum169))
            val uhd = ConfigSize.UHD
            list.addAll(FeatureCombinationTable.combinationsOf(size1080, uhd))
            list.addAll(FeatureCombinationTable.combinationsOf(size1080, ConfigSize.S1440P_16_9))
            list.addAll(FeatureCombinationTable.combinationsOf(size1080, size1080))
            list.addAll(FeatureCombinationTable.combinationsOf(size720, maximum169))
            list.addAll(FeatureCombinationTable.combinationsOf(size720, uhd))
            list.addAll(FeatureCombinationTable.combinationsOf(size720, size1080))

            val maximum43 = ConfigSize.MAXIMUM_4_3
            list.addAll(FeatureCombinationTable.combinationsOf(ConfigSize.X_VGA, maximum43))
            list.addAll(FeatureCombinationTable.combinationsOf(ConfigSize.S1080P_4_3, maximum43))
            list
        }

        else -> {
            // Builds four fixed combinations, each opening with a PRIV 1080p stream; the fourth
            // holds three streams with a YUV stream in the middle.
            val list = ArrayList<SurfaceCombo>()
            val useCase = StreamUseCases.DEFAULT
            val priv = ConfigType.PRIV
            val size1080 = ConfigSize.S1080P_16_9

            val first = SurfaceCombo()
            first.add(SurfaceConfigs.create(priv, size1080, useCase))
            first.add(SurfaceConfigs.create(priv, size1080, useCase))
            list.add(first)

            val second = SurfaceCombo()
            second.add(SurfaceConfigs.create(priv, size1080, useCase))
            second.add(SurfaceConfigs.create(priv, ConfigSize.S1440P_16_9, useCase))
            list.add(second)

            val third = SurfaceCombo()
            third.add(SurfaceConfigs.create(priv, size1080, useCase))
            third.add(SurfaceConfigs.create(priv, ConfigSize.UHD, useCase))
            list.add(third)

            val fourth = SurfaceCombo()
            fourth.add(SurfaceConfigs.create(priv, size1080, useCase))
            fourth.add(SurfaceConfigs.create(ConfigType.YUV, size1080, useCase))
            fourth.add(SurfaceConfigs.create(priv, size1080, useCase))
            list.add(fourth)

            list
        }
    }
}
