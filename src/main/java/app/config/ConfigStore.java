/*
 * Keeps one Employee record and mirrors its fields as typed observable values, converting between
 * the record's string fields and Integer, Double or Boolean. The constructor loads the record from
 * a LogSource and then builds ConfigProperties, whose constructor seeds each observable from that
 * record. Later, setData and copyToProperties push an Employee through the ConfigProperties
 * setters. Each setter writes the value back into the stored record as text and then updates its
 * observable, so the record and the observables change together.
 */
package app.config;

import app.core.LogSource;
import app.model.Employee;
import app.observable.ObservableValue;
import app.util.BooleanParser;

public class ConfigStore {

	/**
	 * The single stored record; every ConfigProperties setter writes into this object, never into
	 * the Employee passed to setData or copyToProperties.
	 */
	protected Employee data;

	private ConfigProperties properties;

	/**
	 * data must be assigned before ConfigProperties is created, because the inner constructor
	 * reads it; swapping the two lines would leave every observable at its default.
	 */
	public ConfigStore(LogSource<Employee> logSource) {
		data = logSource.get();
		properties = new ConfigProperties();
	}

	/**
	 * Returns the live record, not a copy; changes made to its fields directly reach the
	 * observables only after copyToProperties is called.
	 */
	public synchronized Employee getData() {
		return data;
	}

	public ConfigProperties getProperties() {
		return properties;
	}

	/**
	 * Passing null drops the stored record but leaves the observables at their last values, and
	 * the setters need a stored record. A non-null argument is adopted only when nothing is
	 * stored; otherwise the stored record is kept and the argument's values are copied into it
	 * field by field.
	 */
	public void setData(Employee data) {
		if (data == null) {
			this.data = null;
		} else {
			if (this.data == null) {
				this.data = data;
			}
			copyToProperties(data);
		}
	}

	/**
	 * Each line parses one string field of the given record and hands it to the matching setter,
	 * which writes that same field of the stored record. The order of lines therefore does not
	 * matter, even when the argument is the stored record itself. Numbers and booleans come back
	 * in String.valueOf form, for example a Double 2.5 is stored as "2.5" and Boolean true as
	 * "true".
	 */
	public void copyToProperties(Employee data) {
		properties.setErrorCode(BooleanParser.toInt(data.id));
		properties.setType(BooleanParser.toInt(data.type));
		properties.setSubtitle(data.companyTag);
		properties.setTitle(data.name);
		properties.setSummary(data.logo);
		properties.setLabel(data.webId);
		properties.setName(data.company);
		properties.setScore(BooleanParser.toDouble(data.companyLat));
		properties.setRating(BooleanParser.toDouble(data.companyLong));
		properties.setRealTime(BooleanParser.toBoolean(data.isRealTime));
		properties.setCheckStatus(BooleanParser.toInt(data.checkStatus));
		properties.setCheckValidation(BooleanParser.toBoolean(data.checkValidation));
		properties.setWeight(BooleanParser.toDouble(data.marginError));
		properties.setForceQr(BooleanParser.toBoolean(data.forceQr));
		properties.setLevel(BooleanParser.toInt(data.geoFence));
		properties.setShift(data.shift);
	}

	/**
	 * A non-static inner class, so its constructor and setters reach the enclosing store's record
	 * through ConfigStore.this; it must be created after data is set.
	 */
	public class ConfigProperties {

		protected ObservableValue<Integer> errorCode;
		protected ObservableValue<String> title;
		protected ObservableValue<String> name;
		protected ObservableValue<Integer> checkStatus;
		protected ObservableValue<String> label;
		protected ObservableValue<String> summary;
		protected ObservableValue<Integer> type;
		protected ObservableValue<String> subtitle;
		protected ObservableValue<Double> score;
		protected ObservableValue<Double> rating;
		protected ObservableValue<Boolean> realTime;
		protected ObservableValue<Double> weight;
		protected ObservableValue<Boolean> checkValidation;
		protected ObservableValue<Boolean> forceQr;
		protected ObservableValue<Integer> level;
		protected ObservableValue<String> shift;

		/**
		 * Every field first gets a default (0, "", 0.0 or FALSE), so no observable is null even
		 * without a record. If a record exists, each one is replaced by a new ObservableValue
		 * built from it with the same conversions as copyToProperties.
		 */
		public ConfigProperties() {

			errorCode = new ObservableValue<>(0);
			title = new ObservableValue<>("");
			name = new ObservableValue<>("");
			checkStatus = new ObservableValue<>(0);
			label = new ObservableValue<>("");
			summary = new ObservableValue<>("");
			type = new ObservableValue<>(0);
			subtitle = new ObservableValue<>("");
			score = new ObservableValue<>(0.0);
			rating = new ObservableValue<>(0.0);
			realTime = new ObservableValue<>(Boolean.FALSE);
			weight = new ObservableValue<>(0.0);
			checkValidation = new ObservableValue<>(Boolean.FALSE);
			forceQr = new ObservableValue<>(Boolean.FALSE);
			level = new ObservableValue<>(0);
			shift = new ObservableValue<>("");

			if (ConfigStore.this.data != null) {
				errorCode = new ObservableValue<>(BooleanParser.toInt(ConfigStore.this.data.id));
				title = new ObservableValue<>(ConfigStore.this.data.name);
				name = new ObservableValue<>(ConfigStore.this.data.company);
				checkStatus = new ObservableValue<>(BooleanParser.toInt(ConfigStore.this.data.checkStatus));
				label = new ObservableValue<>(ConfigStore.this.data.webId);
				summary = new ObservableValue<>(ConfigStore.this.data.logo);
				type = new ObservableValue<>(BooleanParser.toInt(ConfigStore.this.data.type));
				subtitle = new ObservableValue<>(ConfigStore.this.data.companyTag);
				score = new ObservableValue<>(BooleanParser.toDouble(ConfigStore.this.data.companyLat));
				rating = new ObservableValue<>(BooleanParser.toDouble(ConfigStore.this.data.companyLong));
				realTime = new ObservableValue<>(BooleanParser.toBoolean(ConfigStore.this.data.isRealTime));
				weight = new ObservableValue<>(BooleanParser.toDouble(ConfigStore.this.data.marginError));
				checkValidation = new ObservableValue<>(BooleanParser.toBoolean(ConfigStore.this.data.checkValidation));
				forceQr = new ObservableValue<>(BooleanParser.toBoolean(ConfigStore.this.data.forceQr));
				level = new ObservableValue<>(BooleanParser.toInt(ConfigStore.this.data.geoFence));
				shift = new ObservableValue<>(ConfigStore.this.data.shift);
			}
		}

		public ObservableValue<Integer> getCheckStatus() {
			return checkStatus;
		}

		public ObservableValue<Boolean> getCheckValidation() {
			return checkValidation;
		}

		public ObservableValue<Boolean> getForceQr() {
			return forceQr;
		}

		public ObservableValue<Boolean> getRealTime() {
			return realTime;
		}

		public ObservableValue<String> getTitle() {
			return title;
		}

		public ObservableValue<String> getShift() {
			return shift;
		}

		public ObservableValue<Integer> getType() {
			return type;
		}

		/**
		 * All setters follow one pattern: store the value's text form in the record, then publish
		 * it to the observable, so listeners are notified only after the record already holds the
		 * value. For example, setCheckStatus(3) stores "3" in checkStatus and then sets the
		 * observable to 3.
		 */
		public void setCheckStatus(Integer value) {
			ConfigStore.this.data.checkStatus = String.valueOf(value);
			checkStatus.setValue(value);
		}

		public void setCheckValidation(Boolean value) {
			ConfigStore.this.data.checkValidation = String.valueOf(value);
			checkValidation.setValue(value);
		}

		public void setSubtitle(String value) {
			ConfigStore.this.data.companyTag = value;
			subtitle.setValue(value);
		}

		public void setName(String value) {
			ConfigStore.this.data.company = value;
			name.setValue(value);
		}

		public void setScore(Double value) {
			ConfigStore.this.data.companyLat = String.valueOf(value);
			score.setValue(value);
		}

		public void setRating(Double value) {
			ConfigStore.this.data.companyLong = String.valueOf(value);
			rating.setValue(value);
		}

		public void setForceQr(Boolean value) {
			ConfigStore.this.data.forceQr = String.valueOf(value);
			forceQr.setValue(value);
		}

		public void setLevel(Integer value) {
			ConfigStore.this.data.geoFence = String.valueOf(value);
			level.setValue(value);
		}

		public void setErrorCode(int value) {
			ConfigStore.this.data.id = String.valueOf(value);
			errorCode.setValue(value);
		}

		public void setRealTime(Boolean value) {
			ConfigStore.this.data.isRealTime = String.valueOf(value);
			realTime.setValue(value);
		}

		public void setSummary(String value) {
			ConfigStore.this.data.logo = value;
			summary.setValue(value);
		}

		public void setWeight(Double value) {
			ConfigStore.this.data.marginError = String.valueOf(value);
			weight.setValue(value);
		}

		public void setTitle(String value) {
			ConfigStore.this.data.name = value;
			title.setValue(value);
		}

		/**
		 * String setters store the value unchanged, with no conversion.
		 */
		public void setShift(String value) {
			ConfigStore.this.data.shift = value;
			shift.setValue(value);
		}

		public void setType(Integer value) {
			ConfigStore.this.data.type = String.valueOf(value);
			type.setValue(value);
		}

		public void setLabel(String value) {
			ConfigStore.this.data.webId = value;
			label.setValue(value);
		}
	}
}
