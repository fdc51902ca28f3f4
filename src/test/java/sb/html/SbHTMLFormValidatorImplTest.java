/*
 * Checks SbHTMLFormValidatorImpl against a four-field form: a required name, an e-mail field with
 * a named pattern and no message, a digits field with its own message, and a date field with its
 * own message. validate takes a map of submitted values and returns false when any rule fails.
 * getErrorMessages and getError then report "[FIELD] message" strings for the last call. SbOptions
 * gets one temporary home for the whole class before any test runs.
 */
package sb.html;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sb.client.field.SbFormDef;
import sb.util.SbOptions;

/**
 * The form validator checks submitted values against the form definition's rules: required
 * fields, the form's own patterns and messages, the named patterns of SbHome's SbDeployValidations,
 * and the patterns and messages set on the validator.
 */
public class SbHTMLFormValidatorImplTest
{
	@ClassRule
	public static TemporaryFolder _temp = new TemporaryFolder();

	static final String FORM = "<SbFormDef name='Customer'><fields>"
		+ "<field name='Name' bindname='NAME' required='-1'/>"
		+ "<field name='EMAIL' validate='email'/>"
		+ "<field name='AGE' validate='[0-9]+' validateMessage='must be digits'/>"
		+ "<field name='BORN' validate='date' validateMessage='is no birthday'/>"
		+ "</fields></SbFormDef>";

	@BeforeClass
	public static void setUp() throws Exception
	{
		SbOptions.createNewInstance(_temp.newFolder("sbhome"));
	}

	/**
	 * Builds a map from alternating name and value arguments. An odd count fails on the missing
	 * last value.
	 */
	static Map values(String... nameValues)
	{
		Map map = new HashMap();
		for (int i = 0; i < nameValues.length; i += 2)
			map.put(nameValues[i], nameValues[i + 1]);
		return map;
	}

	/**
	 * Sorts in place and returns the same array, so the order of the messages does not affect the
	 * comparison.
	 */
	static String[] sorted(String[] as)
	{
		Arrays.sort(as);
		return as;
	}

	@Test
	public void acceptsGoodValuesAndRejectsMissingRequiredAndPatternMismatches() throws Exception
	{
		SbHTMLFormValidatorImpl validator = new SbHTMLFormValidatorImpl(new SbFormDef(FORM));

		// NAME is the first field's bind name, while the other fields have only a name. A key the
		// form does not define ("NOTINFORM") has no effect on the result.
		assertTrue(validator.validate(null, values("NAME", "Ann", "EMAIL", "ann@mail.example", "AGE", "42", "BORN", "1970-01-31", "NOTINFORM", "x")));
		assertEquals(0, validator.getErrorMessages().length);
		// values that are not required may stay empty, whatever their pattern
		assertTrue(validator.validate(null, values("NAME", "Ann", "EMAIL", "", "AGE", "")));

		// Every rule breaks at once, giving one message per field. EMAIL sets no validateMessage,
		// yet it still gets a message of its own.
		assertFalse(validator.validate(null, values("NAME", "", "EMAIL", "ann.mail.example", "AGE", "4x2", "BORN", "31.01.1970")));
		assertArrayEquals(validator.getErrorMessages().length + "", new String[] {
			"[AGE] must be digits",
			"[BORN] is no birthday",
			"[EMAIL] is not an e-mail address",
			"[NAME] is required" }, sorted(validator.getErrorMessages()));
		assertEquals("[AGE] must be digits", validator.getError("AGE"));
		// Asking for a field with no error gives "" rather than null.
		assertEquals("", validator.getError("NAME ok"));
		// a required field left out of the submission
		assertFalse(validator.validate(null, values("AGE", "42")));
		assertEquals("[NAME] is required", validator.getError("NAME"));
	}

	@Test
	public void patternsAndMessagesSetOnTheValidatorOverrideTheForm() throws Exception
	{
		SbHTMLFormValidatorImpl validator = new SbHTMLFormValidatorImpl(new SbFormDef(FORM));
		// The overrides are set per field and independently: NAME gets a pattern and a message,
		// AGE only a pattern, and EMAIL only a message.
		validator.setPattern("NAME", "[A-Z][a-z]+");
		validator.setErrorMessage("NAME", "starts with a capital");
		validator.setPattern("AGE", "integer");
		validator.setErrorMessage("EMAIL", "needs an @");

		// "-7" matches the named pattern integer. EMAIL is absent and not required, so it is not
		// checked.
		assertTrue(validator.validate(null, values("NAME", "Ann", "AGE", "-7")));
		assertFalse(validator.validate(null, values("NAME", "ann", "AGE", "7.5", "EMAIL", "ann")));
		assertEquals("[NAME] starts with a capital", validator.getError("NAME"));
		// the named pattern "integer" replaces [0-9]+ ("-7" passes); the form's message stays
		assertEquals("[AGE] must be digits", validator.getError("AGE"));
		assertEquals("[EMAIL] needs an @", validator.getError("EMAIL"));
		// still required
		assertFalse(validator.validate(null, values("NAME", "")));
		assertEquals("[NAME] is required", validator.getError("NAME"));
	}
}
