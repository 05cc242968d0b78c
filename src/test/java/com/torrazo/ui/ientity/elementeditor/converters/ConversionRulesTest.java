/* The conversions under the editors: Converter and the text field converters. */
package com.torrazo.ui.ientity.elementeditor.converters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import com.torrazo.entityinterfaces.IParameterDescriptor.EUnits;
import com.torrazo.sopcmodel.internal.conversions.Converter;
import com.torrazo.ui.ientity.example.ExampleModel.Mode;

/**
 * Tests the basic Converter and the text field converters, including the inputs that are rejected.
 */
class ConversionRulesTest {
	@Test
	void converterReadsAndWritesNumbersBooleansAndEnums() {
		// true lets the converter read hexadecimal input; the last convert argument asks for
		// hexadecimal output.
		Converter hex = Converter.getBasicConverter(true);
		assertEquals(31, hex.convert("0x1f", String.class, Integer.class, false));
		assertEquals(-31L, hex.convert("-0x1F", String.class, long.class, false));
		assertEquals("0xff", hex.convert(255L, Long.class, String.class, true));
		// A negative value is written with its sign before "0x".
		assertEquals("-0xff", hex.convert(BigInteger.valueOf(-255), BigInteger.class, String.class, true));
		assertEquals("255", hex.convert(255, Integer.class, String.class, false));
		assertEquals(Mode.Small, hex.convert("Small", String.class, Mode.class, false));
		// Boolean text is matched without regard to case, but "yes" is rejected.
		assertEquals(true, hex.convert("TRUE", String.class, Boolean.class, false));
		assertEquals(2.5, hex.convert("2.5", String.class, Double.class, false));
		assertEquals(7L, hex.convert(7, Integer.class, Long.class, false));

		assertThrows(IllegalArgumentException.class,
				() -> Converter.getBasicConverter(false).convert("0x1f", String.class, Integer.class, false));
		// 3000000000 exceeds the largest int, 2147483647.
		assertThrows(IllegalArgumentException.class, () -> hex.convert("3000000000", String.class, Integer.class, false));
		assertThrows(IllegalArgumentException.class, () -> hex.convert("yes", String.class, Boolean.class, false));
		assertThrows(IllegalArgumentException.class, () -> hex.convert("Slow", String.class, Mode.class, false));
	}

	@Test
	void fieldConvertersParseFormatAndGiveNullForBadText() {
		HexStringToIntegerConverter hexInt = new HexStringToIntegerConverter();
		// Surrounding spaces are trimmed and the "0x" prefix is optional, while null formats as
		// "".
		assertEquals(255, hexInt.getObject(" 0xFF "));
		assertEquals(255, hexInt.getObject("ff"));
		assertEquals("0xff", hexInt.getString(255));
		assertEquals("", hexInt.getString(null));
		assertNull(hexInt.getObject("  "));
		// Blank text, a bare prefix, nine digits and 0xffffffff, which is 4294967295 and above int
		// range, all give null.
		assertNull(hexInt.getObject("0x"));
		assertNull(hexInt.getObject("0x123456789"));
		assertNull(hexInt.getObject("0xffffffff"));

		// A trailing unit word is accepted for a Bits converter.
		assertEquals(32, new StringToIntegerConverter(EUnits.Bits).getObject("32 bits"));
		assertEquals(5_000_000_000L, new StringToLongConverter(EUnits.None).getObject("5000000000"));
		assertEquals(0x1_0000_0000L, new HexStringToLongConverter().getObject("0x100000000"));
		// The argument 8 allows eight hex digits, so "1ffffffff", with nine, gives null.
		assertEquals(BigInteger.valueOf(0xffff_ffffL), new HexStringToBigIntegerConverter(8).getObject("ffffffff"));
		assertNull(new HexStringToBigIntegerConverter(8).getObject("1ffffffff"));
		// The argument 3 allows three decimal digits: -999 parses, but 1000 has four and gives
		// null.
		assertEquals(BigInteger.valueOf(-999), new StringToBigIntegerConverter(3).getObject("-999"));
		assertNull(new StringToBigIntegerConverter(3).getObject("1000"));
		assertEquals(1.5f, new StringToFloatConverter().getObject("1.5"));
		assertNull(new StringToDoubleConverter().getObject("abc"));
	}
}
