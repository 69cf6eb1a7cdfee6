package com.dalritra.me.addressbook.dept.model;

import com.google.protobuf.ExtensionRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 部门通讯录的 protobuf 报文（dept.proto），与 UserProtosD1 同一生成风格：
 * DeptReturnBeanD1 { result, time, repeated DeptBeanD1 dept }，DeptBeanD1 { deptName, deptPath, count }。
 */
public final class DeptProtosD1 {
	private static com.google.protobuf.Descriptors.FileDescriptor descriptor;
	private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_descriptor;
	private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_fieldAccessorTable;
	private static final com.google.protobuf.Descriptors.Descriptor internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_descriptor;
	private static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_fieldAccessorTable;
	static {
		// Serialized file descriptor of dept.proto
		String[] descriptorData = { "\n" + "\n" + "dept.proto\u0012&com.dalritra.me.addressbook.dept.model\"?\n" + "\n" + "DeptBeanD1\u0012\u0010\n" + "\bdeptName\u0018\u0001 \u0001(\t\u0012\u0010\n" + "\bdeptPath\u0018\u0002 \u0001(\t\u0012\r\n" + "\u0005count\u0018\u0003 \u0001(\t\"r\n" + "\u0010DeptReturnBeanD1\u0012\u000E\n" + "\u0006result\u0018\u0001 \u0001(\t\u0012\f\n" + "\u0004time\u0018\u0002 \u0001(\t\u0012@\n" + "\u0004dept\u0018\u0003 \u0003(\u000B22.com.dalritra.me.addressbook.dept.model.DeptBeanD1B\u000EB\fDeptProtosD1b\u0006proto3" };

		com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(com.google.protobuf.Descriptors.FileDescriptor root) {
				descriptor = root;
				return null;
			}
		};
		com.google.protobuf.Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new com.google.protobuf.Descriptors.FileDescriptor[] {}, assigner);
		internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_descriptor = getDescriptor().getMessageTypes().get(0);
		internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_fieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_descriptor, new String[] { "DeptName", "DeptPath", "Count" });
		internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_descriptor = getDescriptor().getMessageTypes().get(1);
		internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_fieldAccessorTable = new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_descriptor, new String[] { "Result", "Time", "Dept" });
	}

	private DeptProtosD1() {
	}

	public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
	}

	public static void registerAllExtensions(ExtensionRegistry registry) {
		registerAllExtensions((com.google.protobuf.ExtensionRegistryLite) registry);
	}

	public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	public static abstract interface DeptReturnBeanD1OrBuilder extends com.google.protobuf.MessageOrBuilder {
		public abstract String getResult();

		public abstract com.google.protobuf.ByteString getResultBytes();

		public abstract String getTime();

		public abstract com.google.protobuf.ByteString getTimeBytes();

		public abstract List<DeptProtosD1.DeptBeanD1> getDeptList();

		public abstract DeptProtosD1.DeptBeanD1 getDept(int paramInt);

		public abstract int getDeptCount();

		public abstract List<? extends DeptProtosD1.DeptBeanD1OrBuilder> getDeptOrBuilderList();

		public abstract DeptProtosD1.DeptBeanD1OrBuilder getDeptOrBuilder(int paramInt);
	}

	public static final class DeptReturnBeanD1 extends com.google.protobuf.GeneratedMessageV3 implements DeptProtosD1.DeptReturnBeanD1OrBuilder {
		private int bitField0_;
		public static final int RESULT_FIELD_NUMBER = 1;
		private volatile Object result_;
		public static final int TIME_FIELD_NUMBER = 2;
		private volatile Object time_;
		public static final int DEPT_FIELD_NUMBER = 3;
		private List<DeptProtosD1.DeptBeanD1> dept_;
		private byte memoizedIsInitialized = -1;
		private static final long serialVersionUID = 0L;

		private DeptReturnBeanD1(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		private DeptReturnBeanD1() {
			result_ = "";
			time_ = "";
			dept_ = Collections.emptyList();
		}

		public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
			return com.google.protobuf.UnknownFieldSet.getDefaultInstance();
		}

		private DeptReturnBeanD1(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			this();
			int mutable_bitField0_ = 0;
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					case 10:
						String s = input.readStringRequireUtf8();

						this.result_ = s;

						break;
					case 18:
						String s1 = input.readStringRequireUtf8();

						this.time_ = s1;

						break;
					case 26:
						if ((mutable_bitField0_ & 0x4) != 4) {
							this.dept_ = new ArrayList<DeptProtosD1.DeptBeanD1>();
							mutable_bitField0_ |= 4;
						}
						this.dept_.add(input.readMessage(DeptProtosD1.DeptBeanD1.PARSER, extensionRegistry));
						break;
					default:
						if (!input.skipField(tag))
							done = true;
						break;
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				if ((mutable_bitField0_ & 0x4) == 4)
					this.dept_ = Collections.unmodifiableList(this.dept_);
				makeExtensionsImmutable();
			}
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_descriptor;
		}

		protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_fieldAccessorTable
					.ensureFieldAccessorsInitialized(DeptReturnBeanD1.class, Builder.class);
		}

		public String getResult() {
			Object ref = this.result_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.result_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getResultBytes() {
			Object ref = this.result_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.result_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getTime() {
			Object ref = this.time_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.time_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getTimeBytes() {
			Object ref = this.time_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.time_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public List<DeptProtosD1.DeptBeanD1> getDeptList() {
			return this.dept_;
		}

		public List<? extends DeptProtosD1.DeptBeanD1OrBuilder> getDeptOrBuilderList() {
			return this.dept_;
		}

		public int getDeptCount() {
			return this.dept_.size();
		}

		public DeptProtosD1.DeptBeanD1 getDept(int index) {
			return (DeptProtosD1.DeptBeanD1) this.dept_.get(index);
		}

		public DeptProtosD1.DeptBeanD1OrBuilder getDeptOrBuilder(int index) {
			return (DeptProtosD1.DeptBeanD1OrBuilder) this.dept_.get(index);
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
			if (!getResultBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 1, this.result_);
			if (!getTimeBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 2, this.time_);
			for (int i = 0; i < this.dept_.size(); i++)
				output.writeMessage(3, (com.google.protobuf.MessageLite) this.dept_.get(i));
		}

		public int getSerializedSize() {
			int size = this.memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (!getResultBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, this.result_);
			if (!getTimeBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, this.time_);
			for (int i = 0; i < this.dept_.size(); i++) {
				size += com.google.protobuf.CodedOutputStream.computeMessageSize(3, (com.google.protobuf.MessageLite) this.dept_.get(i));
			}
			this.memoizedSize = size;
			return size;
		}

		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof DeptReturnBeanD1)) {
				return super.equals(obj);
			}
			DeptReturnBeanD1 other = (DeptReturnBeanD1) obj;

			boolean result = true;
			result = (result) && (getResult().equals(other.getResult()));
			result = (result) && (getTime().equals(other.getTime()));
			result = (result) && (getDeptList().equals(other.getDeptList()));
			return result;
		}

		public int hashCode() {
			if (this.memoizedHashCode != 0)
				return this.memoizedHashCode;
			int hash = 41;
			hash = 19 * hash + getDescriptorForType().hashCode();
			hash = 37 * hash + 1;
			hash = 53 * hash + getResult().hashCode();
			hash = 37 * hash + 2;
			hash = 53 * hash + getTime().hashCode();
			if (getDeptCount() > 0) {
				hash = 37 * hash + 3;
				hash = 53 * hash + getDeptList().hashCode();
			}
			hash = 29 * hash + this.unknownFields.hashCode();
			this.memoizedHashCode = hash;
			return hash;
		}

		public static DeptReturnBeanD1 parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
			return (DeptReturnBeanD1) PARSER.parseFrom(data);
		}

		public static DeptReturnBeanD1 parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (DeptReturnBeanD1) PARSER.parseFrom(data, extensionRegistry);
		}

		public static DeptReturnBeanD1 parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
			return (DeptReturnBeanD1) PARSER.parseFrom(data);
		}

		public static DeptReturnBeanD1 parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (DeptReturnBeanD1) PARSER.parseFrom(data, extensionRegistry);
		}

		public static DeptReturnBeanD1 parseFrom(InputStream input) throws IOException {
			return (DeptReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static DeptReturnBeanD1 parseFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (DeptReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static DeptReturnBeanD1 parseDelimitedFrom(InputStream input) throws IOException {
			return (DeptReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static DeptReturnBeanD1 parseDelimitedFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (DeptReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static DeptReturnBeanD1 parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
			return (DeptReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static DeptReturnBeanD1 parseFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (DeptReturnBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(DeptReturnBeanD1 prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
		}

		protected Builder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		public static DeptReturnBeanD1 getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static com.google.protobuf.Parser<DeptReturnBeanD1> parser() {
			return PARSER;
		}

		public com.google.protobuf.Parser<DeptReturnBeanD1> getParserForType() {
			return PARSER;
		}

		public DeptReturnBeanD1 getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		private static final DeptReturnBeanD1 DEFAULT_INSTANCE = new DeptReturnBeanD1();
		private static final com.google.protobuf.Parser<DeptReturnBeanD1> PARSER = new com.google.protobuf.AbstractParser<DeptReturnBeanD1>() {
			public DeptProtosD1.DeptReturnBeanD1 parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws com.google.protobuf.InvalidProtocolBufferException {
				return new DeptProtosD1.DeptReturnBeanD1(input, extensionRegistry);
			}
		};

		public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements DeptProtosD1.DeptReturnBeanD1OrBuilder {
			private int bitField0_;
			private Object result_ = "";
			private Object time_ = "";
			private List<DeptProtosD1.DeptBeanD1> dept_ = Collections.emptyList();
			private com.google.protobuf.RepeatedFieldBuilderV3<DeptProtosD1.DeptBeanD1, DeptProtosD1.DeptBeanD1.Builder, DeptProtosD1.DeptBeanD1OrBuilder> deptBuilder_;

			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
				return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_descriptor;
			}

			protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_fieldAccessorTable.ensureFieldAccessorsInitialized(
						DeptProtosD1.DeptReturnBeanD1.class, Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (DeptProtosD1.DeptReturnBeanD1.alwaysUseFieldBuilders) {
					getDeptFieldBuilder();
				}
			}

			public Builder clear() {
				super.clear();
				this.result_ = "";
				this.time_ = "";
				if (this.deptBuilder_ == null) {
					this.dept_ = Collections.emptyList();
					this.bitField0_ &= -5;
				} else {
					this.deptBuilder_.clear();
				}
				return this;
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptReturnBeanD1_descriptor;
			}

			public DeptProtosD1.DeptReturnBeanD1 getDefaultInstanceForType() {
				return DeptProtosD1.DeptReturnBeanD1.getDefaultInstance();
			}

			public DeptProtosD1.DeptReturnBeanD1 build() {
				DeptProtosD1.DeptReturnBeanD1 result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public DeptProtosD1.DeptReturnBeanD1 buildPartial() {
				DeptProtosD1.DeptReturnBeanD1 result = new DeptProtosD1.DeptReturnBeanD1(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				result.result_ = this.result_;
				result.time_ = this.time_;
				if (this.deptBuilder_ == null) {
					if ((this.bitField0_ & 0x4) == 4) {
						this.dept_ = Collections.unmodifiableList(this.dept_);
						this.bitField0_ &= -5;
					}
					result.dept_ = this.dept_;
				} else {
					result.dept_ = this.deptBuilder_.build();
				}
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder clone() {
				return (Builder) super.clone();
			}

			public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
				return (Builder) super.setField(field, value);
			}

			public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
				return (Builder) super.clearField(field);
			}

			public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
				return (Builder) super.clearOneof(oneof);
			}

			public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
				return (Builder) super.setRepeatedField(field, index, value);
			}

			public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
				return (Builder) super.addRepeatedField(field, value);
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof DeptProtosD1.DeptReturnBeanD1)) {
					return mergeFrom((DeptProtosD1.DeptReturnBeanD1) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(DeptProtosD1.DeptReturnBeanD1 other) {
				if (other == DeptProtosD1.DeptReturnBeanD1.getDefaultInstance()) {
					return this;
				}
				if (!other.getResult().isEmpty()) {
					this.result_ = other.result_;
					onChanged();
				}
				if (!other.getTime().isEmpty()) {
					this.time_ = other.time_;
					onChanged();
				}
				if (this.deptBuilder_ == null) {
					if (!other.dept_.isEmpty()) {
						if (this.dept_.isEmpty()) {
							this.dept_ = other.dept_;
							this.bitField0_ &= -5;
						} else {
							ensureDeptIsMutable();
							this.dept_.addAll(other.dept_);
						}
						onChanged();
					}
				} else if (!other.dept_.isEmpty()) {
					if (this.deptBuilder_.isEmpty()) {
						this.deptBuilder_.dispose();
						this.deptBuilder_ = null;
						this.dept_ = other.dept_;
						this.bitField0_ &= -5;
						this.deptBuilder_ = (DeptProtosD1.DeptReturnBeanD1.alwaysUseFieldBuilders ? getDeptFieldBuilder() : null);
					} else {
						this.deptBuilder_.addAllMessages(other.dept_);
					}
				}
				onChanged();
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder mergeFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
				DeptProtosD1.DeptReturnBeanD1 parsedMessage = null;
				try {
					parsedMessage = (DeptProtosD1.DeptReturnBeanD1) DeptProtosD1.DeptReturnBeanD1.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (DeptProtosD1.DeptReturnBeanD1) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public String getResult() {
				Object ref = this.result_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.result_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getResultBytes() {
				Object ref = this.result_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.result_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setResult(String value) {
				if (value == null)
					throw new NullPointerException();
				this.result_ = value;
				onChanged();
				return this;
			}

			public Builder clearResult() {
				this.result_ = DeptProtosD1.DeptReturnBeanD1.getDefaultInstance().getResult();
				onChanged();
				return this;
			}

			public Builder setResultBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				DeptProtosD1.DeptReturnBeanD1.checkByteStringIsUtf8(value);

				this.result_ = value;
				onChanged();
				return this;
			}

			public String getTime() {
				Object ref = this.time_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.time_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getTimeBytes() {
				Object ref = this.time_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.time_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setTime(String value) {
				if (value == null)
					throw new NullPointerException();
				this.time_ = value;
				onChanged();
				return this;
			}

			public Builder clearTime() {
				this.time_ = DeptProtosD1.DeptReturnBeanD1.getDefaultInstance().getTime();
				onChanged();
				return this;
			}

			public Builder setTimeBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				DeptProtosD1.DeptReturnBeanD1.checkByteStringIsUtf8(value);

				this.time_ = value;
				onChanged();
				return this;
			}

			private void ensureDeptIsMutable() {
				if ((this.bitField0_ & 0x4) != 4) {
					this.dept_ = new ArrayList<DeptProtosD1.DeptBeanD1>(this.dept_);
					this.bitField0_ |= 4;
				}
			}

			public List<DeptProtosD1.DeptBeanD1> getDeptList() {
				if (this.deptBuilder_ == null) {
					return Collections.unmodifiableList(this.dept_);
				}
				return this.deptBuilder_.getMessageList();
			}

			public int getDeptCount() {
				if (this.deptBuilder_ == null) {
					return this.dept_.size();
				}
				return this.deptBuilder_.getCount();
			}

			public DeptProtosD1.DeptBeanD1 getDept(int index) {
				if (this.deptBuilder_ == null) {
					return (DeptProtosD1.DeptBeanD1) this.dept_.get(index);
				}
				return (DeptProtosD1.DeptBeanD1) this.deptBuilder_.getMessage(index);
			}

			public Builder setDept(int index, DeptProtosD1.DeptBeanD1 value) {
				if (this.deptBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureDeptIsMutable();
					this.dept_.set(index, value);
					onChanged();
				} else {
					this.deptBuilder_.setMessage(index, value);
				}
				return this;
			}

			public Builder setDept(int index, DeptProtosD1.DeptBeanD1.Builder builderForValue) {
				if (this.deptBuilder_ == null) {
					ensureDeptIsMutable();
					this.dept_.set(index, builderForValue.build());
					onChanged();
				} else {
					this.deptBuilder_.setMessage(index, builderForValue.build());
				}
				return this;
			}

			public Builder addDept(DeptProtosD1.DeptBeanD1 value) {
				if (this.deptBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureDeptIsMutable();
					this.dept_.add(value);
					onChanged();
				} else {
					this.deptBuilder_.addMessage(value);
				}
				return this;
			}

			public Builder addDept(int index, DeptProtosD1.DeptBeanD1 value) {
				if (this.deptBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureDeptIsMutable();
					this.dept_.add(index, value);
					onChanged();
				} else {
					this.deptBuilder_.addMessage(index, value);
				}
				return this;
			}

			public Builder addDept(DeptProtosD1.DeptBeanD1.Builder builderForValue) {
				if (this.deptBuilder_ == null) {
					ensureDeptIsMutable();
					this.dept_.add(builderForValue.build());
					onChanged();
				} else {
					this.deptBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			public Builder addDept(int index, DeptProtosD1.DeptBeanD1.Builder builderForValue) {
				if (this.deptBuilder_ == null) {
					ensureDeptIsMutable();
					this.dept_.add(index, builderForValue.build());
					onChanged();
				} else {
					this.deptBuilder_.addMessage(index, builderForValue.build());
				}
				return this;
			}

			public Builder addAllDept(Iterable<? extends DeptProtosD1.DeptBeanD1> values) {
				if (this.deptBuilder_ == null) {
					ensureDeptIsMutable();
					com.google.protobuf.AbstractMessageLite.Builder.addAll(values, this.dept_);
					onChanged();
				} else {
					this.deptBuilder_.addAllMessages(values);
				}
				return this;
			}

			public Builder clearDept() {
				if (this.deptBuilder_ == null) {
					this.dept_ = Collections.emptyList();
					this.bitField0_ &= -5;
					onChanged();
				} else {
					this.deptBuilder_.clear();
				}
				return this;
			}

			public Builder removeDept(int index) {
				if (this.deptBuilder_ == null) {
					ensureDeptIsMutable();
					this.dept_.remove(index);
					onChanged();
				} else {
					this.deptBuilder_.remove(index);
				}
				return this;
			}

			public DeptProtosD1.DeptBeanD1.Builder getDeptBuilder(int index) {
				return (DeptProtosD1.DeptBeanD1.Builder) getDeptFieldBuilder().getBuilder(index);
			}

			public DeptProtosD1.DeptBeanD1OrBuilder getDeptOrBuilder(int index) {
				if (this.deptBuilder_ == null) {
					return (DeptProtosD1.DeptBeanD1OrBuilder) this.dept_.get(index);
				}
				return (DeptProtosD1.DeptBeanD1OrBuilder) this.deptBuilder_.getMessageOrBuilder(index);
			}

			public List<? extends DeptProtosD1.DeptBeanD1OrBuilder> getDeptOrBuilderList() {
				if (this.deptBuilder_ != null) {
					return this.deptBuilder_.getMessageOrBuilderList();
				}
				return Collections.unmodifiableList(this.dept_);
			}

			public DeptProtosD1.DeptBeanD1.Builder addDeptBuilder() {
				return (DeptProtosD1.DeptBeanD1.Builder) getDeptFieldBuilder().addBuilder(DeptProtosD1.DeptBeanD1.getDefaultInstance());
			}

			public DeptProtosD1.DeptBeanD1.Builder addDeptBuilder(int index) {
				return (DeptProtosD1.DeptBeanD1.Builder) getDeptFieldBuilder().addBuilder(index, DeptProtosD1.DeptBeanD1.getDefaultInstance());
			}

			public List<DeptProtosD1.DeptBeanD1.Builder> getDeptBuilderList() {
				return getDeptFieldBuilder().getBuilderList();
			}

			private com.google.protobuf.RepeatedFieldBuilderV3<DeptProtosD1.DeptBeanD1, DeptProtosD1.DeptBeanD1.Builder, DeptProtosD1.DeptBeanD1OrBuilder> getDeptFieldBuilder() {
				if (this.deptBuilder_ == null) {
					this.deptBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<DeptProtosD1.DeptBeanD1, DeptProtosD1.DeptBeanD1.Builder, DeptProtosD1.DeptBeanD1OrBuilder>(
							this.dept_, (this.bitField0_ & 0x4) == 4, getParentForChildren(), isClean());
					this.dept_ = null;
				}
				return this.deptBuilder_;
			}

			public final Builder setUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
				return this;
			}

			public final Builder mergeUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
				return this;
			}
		}
	}

	public static abstract interface DeptBeanD1OrBuilder extends com.google.protobuf.MessageOrBuilder {
		public abstract String getDeptName();

		public abstract com.google.protobuf.ByteString getDeptNameBytes();

		public abstract String getDeptPath();

		public abstract com.google.protobuf.ByteString getDeptPathBytes();

		public abstract String getCount();

		public abstract com.google.protobuf.ByteString getCountBytes();
	}

	public static final class DeptBeanD1 extends com.google.protobuf.GeneratedMessageV3 implements DeptProtosD1.DeptBeanD1OrBuilder {
		public static final int DEPTNAME_FIELD_NUMBER = 1;
		private volatile Object deptName_;
		public static final int DEPTPATH_FIELD_NUMBER = 2;
		private volatile Object deptPath_;
		public static final int COUNT_FIELD_NUMBER = 3;
		private volatile Object count_;
		private byte memoizedIsInitialized = -1;
		private static final long serialVersionUID = 0L;

		private DeptBeanD1(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		private DeptBeanD1() {
			deptName_ = "";
			deptPath_ = "";
			count_ = "";
		}

		public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
			return com.google.protobuf.UnknownFieldSet.getDefaultInstance();
		}

		private DeptBeanD1(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			this();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					case 10:
						String s = input.readStringRequireUtf8();

						this.deptName_ = s;

						break;
					case 18:
						String s1 = input.readStringRequireUtf8();

						this.deptPath_ = s1;

						break;
					case 26:
						String s2 = input.readStringRequireUtf8();

						this.count_ = s2;

						break;
					default:
						if (!input.skipField(tag))
							done = true;
						break;
					}
				}
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new com.google.protobuf.InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				makeExtensionsImmutable();
			}
		}

		public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
			return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_descriptor;
		}

		protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_fieldAccessorTable
					.ensureFieldAccessorsInitialized(DeptBeanD1.class, Builder.class);
		}

		public String getDeptName() {
			Object ref = this.deptName_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.deptName_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getDeptNameBytes() {
			Object ref = this.deptName_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.deptName_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getDeptPath() {
			Object ref = this.deptPath_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.deptPath_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getDeptPathBytes() {
			Object ref = this.deptPath_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.deptPath_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public String getCount() {
			Object ref = this.count_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
			String s = bs.toStringUtf8();
			this.count_ = s;
			return s;
		}

		public com.google.protobuf.ByteString getCountBytes() {
			Object ref = this.count_;
			if ((ref instanceof String)) {
				com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

				this.count_ = b;
				return b;
			}
			return (com.google.protobuf.ByteString) ref;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
			if (!getDeptNameBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 1, this.deptName_);
			if (!getDeptPathBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 2, this.deptPath_);
			if (!getCountBytes().isEmpty())
				com.google.protobuf.GeneratedMessageV3.writeString(output, 3, this.count_);
		}

		public int getSerializedSize() {
			int size = this.memoizedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if (!getDeptNameBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, this.deptName_);
			if (!getDeptPathBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, this.deptPath_);
			if (!getCountBytes().isEmpty())
				size += com.google.protobuf.GeneratedMessageV3.computeStringSize(3, this.count_);
			this.memoizedSize = size;
			return size;
		}

		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof DeptBeanD1)) {
				return super.equals(obj);
			}
			DeptBeanD1 other = (DeptBeanD1) obj;

			boolean result = true;
			result = (result) && (getDeptName().equals(other.getDeptName()));
			result = (result) && (getDeptPath().equals(other.getDeptPath()));
			result = (result) && (getCount().equals(other.getCount()));
			return result;
		}

		public int hashCode() {
			if (this.memoizedHashCode != 0)
				return this.memoizedHashCode;
			int hash = 41;
			hash = 19 * hash + getDescriptorForType().hashCode();
			hash = 37 * hash + 1;
			hash = 53 * hash + getDeptName().hashCode();
			hash = 37 * hash + 2;
			hash = 53 * hash + getDeptPath().hashCode();
			hash = 37 * hash + 3;
			hash = 53 * hash + getCount().hashCode();
			hash = 29 * hash + this.unknownFields.hashCode();
			this.memoizedHashCode = hash;
			return hash;
		}

		public static DeptBeanD1 parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
			return (DeptBeanD1) PARSER.parseFrom(data);
		}

		public static DeptBeanD1 parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (DeptBeanD1) PARSER.parseFrom(data, extensionRegistry);
		}

		public static DeptBeanD1 parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
			return (DeptBeanD1) PARSER.parseFrom(data);
		}

		public static DeptBeanD1 parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws com.google.protobuf.InvalidProtocolBufferException {
			return (DeptBeanD1) PARSER.parseFrom(data, extensionRegistry);
		}

		public static DeptBeanD1 parseFrom(InputStream input) throws IOException {
			return (DeptBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static DeptBeanD1 parseFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (DeptBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static DeptBeanD1 parseDelimitedFrom(InputStream input) throws IOException {
			return (DeptBeanD1) com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static DeptBeanD1 parseDelimitedFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (DeptBeanD1) com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static DeptBeanD1 parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
			return (DeptBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static DeptBeanD1 parseFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
			return (DeptBeanD1) com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(DeptBeanD1 prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
		}

		protected Builder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		public static DeptBeanD1 getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static com.google.protobuf.Parser<DeptBeanD1> parser() {
			return PARSER;
		}

		public com.google.protobuf.Parser<DeptBeanD1> getParserForType() {
			return PARSER;
		}

		public DeptBeanD1 getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		private static final DeptBeanD1 DEFAULT_INSTANCE = new DeptBeanD1();
		private static final com.google.protobuf.Parser<DeptBeanD1> PARSER = new com.google.protobuf.AbstractParser<DeptBeanD1>() {
			public DeptProtosD1.DeptBeanD1 parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
					throws com.google.protobuf.InvalidProtocolBufferException {
				return new DeptProtosD1.DeptBeanD1(input, extensionRegistry);
			}
		};

		public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements DeptProtosD1.DeptBeanD1OrBuilder {
			private Object deptName_ = "";
			private Object deptPath_ = "";
			private Object count_ = "";

			public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
				return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_descriptor;
			}

			protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_fieldAccessorTable.ensureFieldAccessorsInitialized(
						DeptProtosD1.DeptBeanD1.class, Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (DeptProtosD1.DeptBeanD1.alwaysUseFieldBuilders) {
				}
			}

			public Builder clear() {
				super.clear();
				this.deptName_ = "";
				this.deptPath_ = "";
				this.count_ = "";
				return this;
			}

			public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
				return DeptProtosD1.internal_static_com_dalritra_me_addressbook_dept_model_DeptBeanD1_descriptor;
			}

			public DeptProtosD1.DeptBeanD1 getDefaultInstanceForType() {
				return DeptProtosD1.DeptBeanD1.getDefaultInstance();
			}

			public DeptProtosD1.DeptBeanD1 build() {
				DeptProtosD1.DeptBeanD1 result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			public DeptProtosD1.DeptBeanD1 buildPartial() {
				DeptProtosD1.DeptBeanD1 result = new DeptProtosD1.DeptBeanD1(this);
				result.deptName_ = this.deptName_;
				result.deptPath_ = this.deptPath_;
				result.count_ = this.count_;
				onBuilt();
				return result;
			}

			public Builder clone() {
				return (Builder) super.clone();
			}

			public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
				return (Builder) super.setField(field, value);
			}

			public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
				return (Builder) super.clearField(field);
			}

			public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
				return (Builder) super.clearOneof(oneof);
			}

			public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
				return (Builder) super.setRepeatedField(field, index, value);
			}

			public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
				return (Builder) super.addRepeatedField(field, value);
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof DeptProtosD1.DeptBeanD1)) {
					return mergeFrom((DeptProtosD1.DeptBeanD1) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(DeptProtosD1.DeptBeanD1 other) {
				if (other == DeptProtosD1.DeptBeanD1.getDefaultInstance()) {
					return this;
				}
				if (!other.getDeptName().isEmpty()) {
					this.deptName_ = other.deptName_;
					onChanged();
				}
				if (!other.getDeptPath().isEmpty()) {
					this.deptPath_ = other.deptPath_;
					onChanged();
				}
				if (!other.getCount().isEmpty()) {
					this.count_ = other.count_;
					onChanged();
				}
				onChanged();
				return this;
			}

			public final boolean isInitialized() {
				return true;
			}

			public Builder mergeFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
				DeptProtosD1.DeptBeanD1 parsedMessage = null;
				try {
					parsedMessage = (DeptProtosD1.DeptBeanD1) DeptProtosD1.DeptBeanD1.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (com.google.protobuf.InvalidProtocolBufferException e) {
					parsedMessage = (DeptProtosD1.DeptBeanD1) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public String getDeptName() {
				Object ref = this.deptName_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.deptName_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getDeptNameBytes() {
				Object ref = this.deptName_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.deptName_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setDeptName(String value) {
				if (value == null)
					throw new NullPointerException();
				this.deptName_ = value;
				onChanged();
				return this;
			}

			public Builder clearDeptName() {
				this.deptName_ = DeptProtosD1.DeptBeanD1.getDefaultInstance().getDeptName();
				onChanged();
				return this;
			}

			public Builder setDeptNameBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				DeptProtosD1.DeptBeanD1.checkByteStringIsUtf8(value);

				this.deptName_ = value;
				onChanged();
				return this;
			}

			public String getDeptPath() {
				Object ref = this.deptPath_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.deptPath_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getDeptPathBytes() {
				Object ref = this.deptPath_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.deptPath_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setDeptPath(String value) {
				if (value == null)
					throw new NullPointerException();
				this.deptPath_ = value;
				onChanged();
				return this;
			}

			public Builder clearDeptPath() {
				this.deptPath_ = DeptProtosD1.DeptBeanD1.getDefaultInstance().getDeptPath();
				onChanged();
				return this;
			}

			public Builder setDeptPathBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				DeptProtosD1.DeptBeanD1.checkByteStringIsUtf8(value);

				this.deptPath_ = value;
				onChanged();
				return this;
			}

			public String getCount() {
				Object ref = this.count_;
				if (!(ref instanceof String)) {
					com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
					String s = bs.toStringUtf8();
					this.count_ = s;
					return s;
				}
				return (String) ref;
			}

			public com.google.protobuf.ByteString getCountBytes() {
				Object ref = this.count_;
				if ((ref instanceof String)) {
					com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);

					this.count_ = b;
					return b;
				}
				return (com.google.protobuf.ByteString) ref;
			}

			public Builder setCount(String value) {
				if (value == null)
					throw new NullPointerException();
				this.count_ = value;
				onChanged();
				return this;
			}

			public Builder clearCount() {
				this.count_ = DeptProtosD1.DeptBeanD1.getDefaultInstance().getCount();
				onChanged();
				return this;
			}

			public Builder setCountBytes(com.google.protobuf.ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				DeptProtosD1.DeptBeanD1.checkByteStringIsUtf8(value);

				this.count_ = value;
				onChanged();
				return this;
			}

			public final Builder setUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
				return this;
			}

			public final Builder mergeUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
				return this;
			}
		}
	}
}
